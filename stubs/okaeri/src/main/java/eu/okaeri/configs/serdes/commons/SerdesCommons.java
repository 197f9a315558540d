// Stand-in for the okaeri config library (not served here): common serializer pack (nothing extra needed here).
package eu.okaeri.configs.serdes.commons;

import eu.okaeri.configs.serdes.OkaeriSerdesPack;
import eu.okaeri.configs.serdes.SerdesRegistry;

public class SerdesCommons implements OkaeriSerdesPack {

    @Override
    public void register(SerdesRegistry registry) {
    }
}

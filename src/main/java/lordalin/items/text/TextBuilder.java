/*
 * Collects placeholder values for one message and turns them into a MiniMessage TagResolver that
 * TextService uses to fill the message. A builder starts from of, gains pairs through chained add
 * calls and ends with sendTo, which parses and sends the message, or createResolver for callers
 * that parse on their own. Keys are stripped of braces and angle brackets and lower-cased, so
 * "{NAME}" and "<NAME>" both become the tag name TextService makes from a "{NAME}" template.
 */
package lordalin.items.text;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import lordalin.items.VSItems;
import lordalin.items.configs.ConfigMessage;

public class TextBuilder {

    private final Map<String, Object> replacements = new HashMap<>();

    /**
     * Seeds {PREFIX} with the configured prefix when the plugin and its message config are loaded,
     * so every builder resolves <prefix> without an explicit add.
     */
    private TextBuilder() {
        // otomatik olarak prefix eklemek için
        if (VSItems.getInstance() != null) {
            ConfigMessage msgConfig = VSItems.getInstance().getConfigMessage();
            if (msgConfig != null && msgConfig.global.prefix != null) {
                replacements.put("{PREFIX}", msgConfig.global.prefix);
            }
        }
    }

    public static TextBuilder of(String placeholder, Object value) {
        return new TextBuilder().add(placeholder, value);
    }

    /** Değişken ekle */
    public TextBuilder add(@NotNull String placeholder, @Nullable Object value) {
        // A null value is stored as an empty string, so its tag renders as nothing; adding the
        // same placeholder again replaces the earlier value.
        replacements.put(placeholder, value == null ? "" : value);
        return this;
    }

    /** Resolver oluştur - Hem Component hem String destekler */
    public TagResolver createResolver() {
        if (replacements.isEmpty()) return TagResolver.empty();

        TagResolver.Builder builder = TagResolver.builder();

        for (Map.Entry<String, Object> entry : replacements.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            // TagResolver'a göndermeden önce key'i temizle
            String cleanKey = cleanKey(key);

            // Component values are inserted as they are, while everything else goes through
            // String.valueOf and is parsed as MiniMessage, so a value holding tags is styled.
            if (value instanceof Component componentValue) {
                builder.resolver(Placeholder.component(cleanKey, componentValue));
            } else {
                builder.resolver(Placeholder.parsed(cleanKey, String.valueOf(value)));
            }
        }
        return builder.build();
    }

    /**
     * Temizleme işlemini merkezileştiren helper metot
     * Örn: "{PREFIX}" -> "prefix", "<NAME>" -> "name"
     */
    private String cleanKey(String key) {
        // Değişken isimlerindeki süslü ve üçgen parantezleri temizle
        String clean = key.replace("{", "")
                .replace("}", "")
                .replace("<", "") // Eğer değişken ismi <ARG> gibiyse
                .replace(">", "");

        return clean.toLowerCase(Locale.ROOT);
    }

    /** Mesajı gönder */
    public void sendTo(@NotNull Audience sender, String message) {
        if (message == null || message.trim().isEmpty()) return;
        TextService.sendMessage(sender, message, createResolver());
    }
}

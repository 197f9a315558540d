package lordalin.items.text;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import lordalin.items.VSItems;
import lordalin.items_libs.com.caffeine.cache.Cache;
import lordalin.items_libs.com.caffeine.cache.Caffeine;

public class TextService {

    private static final MiniMessage MM = MiniMessage.miniMessage();

    // Config'den gelen template stringleri için cache
    private static final Cache<@NotNull String, @NotNull String> TEMPLATE_CACHE = Caffeine.newBuilder()
            .maximumSize(5000)
            .expireAfterAccess(30, TimeUnit.MINUTES)
            .build();

    // Regex Pattern
    private static final Pattern BRACKET_PATTERN = Pattern.compile("\\{([a-zA-Z0-9_]+)}");
    /**
     * Matches a '<' that does not start a tag name followed by ':' or '>'. In "5 < 10" the space
     * after '<' fails the lookahead, so it matches. "<red>" and "</red>" do not match.
     */
    private static final Pattern NOT_A_TAG_PATTERN = Pattern.compile("<(?![/\\w#]+[:>])");

    // Debug modu (opsiyonel)
    private static boolean debugMode = false;

    private static Logger logger;

    public static void setDebug(boolean debug, Logger pluginLogger) {
        debugMode = debug;
        logger = pluginLogger;
    }

    public static MiniMessage getMiniMessage() {
        return MM;
    }

    public static Component parse(@Nullable String message) {
        // A null or blank message returns an empty component before reaching the cache.
        if (message == null || message.trim().isEmpty()) return Component.empty();
        return parse(message, TagResolver.empty());
    }

    /**
     * Ana parse metotu.
     * Config'den gelen mesajları okur, cache'ler ve işler.
     */
    public static Component parse(@NotNull String message, @NotNull TagResolver resolver) {
        if (message.trim().isEmpty()) return Component.empty();

        // 1. Cache
        // Config dosyasında "{NAME}" yazan mesajı MiniMessage formatına çevirir ve hafızaya atar.
        // Her seferinde Regex çalıştırmaz.
        String processed = TEMPLATE_CACHE.get(message, TextService::prepareTemplate);

        // 2. Resolver Birleştirme
        TagResolver finalResolver = TagResolver.builder()
                .resolver(getGlobalResolver())
                .resolver(resolver)
                .build();

        // 3. Parse
        // Cache'lenmiş processed mesajı, o anki değişkenlerle birleştirip döndürür.
        try {
            // If parsing fails, the processed template is returned as plain text, including
            // converted tags and escapes.
            return MM.deserialize(Objects.requireNonNull(processed), finalResolver);
        } catch (Exception e) {
            // Errors are logged only after setDebug has turned debug on and supplied a logger.
            if (debugMode && logger != null) {
                logger.log(Level.WARNING, "[DEBUG] Message parsing error: ''{0}''", message);
                logger.log(Level.WARNING, "[DEBUG] Message: {0}", e.getMessage()); // Hata mesajını detaylı yazdır
            }
            // Hata olursa düz yaz, oyunu crashletme
            return Component.text(processed);
        }
    }

    /** Basit gönderim */
    public static void sendMessage(@Nullable Object sender, @Nullable String message) {
        sendMessage(sender, message, TagResolver.empty());
    }

    /** Resolver destekli gönderim */
    public static void sendMessage(@Nullable Object sender, @Nullable String message, @NotNull TagResolver resolver) {
        if (sender == null || message == null || message.trim().isEmpty()) return;
        // A sender that is not an Audience is silently ignored.
        if (sender instanceof Audience audience) {
            audience.sendMessage(parse(message, resolver));
        }
    }

    private static TagResolver getGlobalResolver() {
        // Any failure while reading the prefix gives an empty resolver, so prefix lookup never
        // makes parse throw.
        try {
            VSItems plugin = VSItems.getInstance();
            if (plugin != null && plugin.getConfigMessage() != null) {
                String prefix = plugin.getConfigMessage().global.prefix;
                if (prefix != null) {
                    return Placeholder.parsed("prefix", prefix);
                }
            }
        } catch (Exception ignored) {}
        return TagResolver.empty();
    }

    /**
     * Regex Dönüşümü: Config'den gelen "{VAR}" metnini "<var>" yapar.
     * Bu işlem sayesinde MiniMessage değişkenleri tanıyabilir.
     */
    private static String prepareTemplate(@NotNull String message) {
        // Braces are converted before escaping, so the new "<name>" tags are not escaped. Only
        // letters, digits and '_' inside braces are converted, so "{a b}" stays literal.
        String processed = message;

        // Eğer süslü parantez varsa değişkenleri çevir
        if (processed.contains("{")) {
            // Örnek: "{NAME}" -> "<name>" yapar
            // Bu sayede parse metoduna ulaştığında TextBuilder'daki cleanKey mantığına uyumlu olur.
            processed = BRACKET_PATTERN.matcher(processed)
                    .replaceAll(match -> "<" + match.group(1).toLowerCase() + ">");
        }

        // Tag başlatmayan '<' karakterlerini escape et
        // örn: "5 < 10" -> "5 \< 10"
        if (processed.indexOf('<') != -1) {
            // The Java literal "\\\\<" is the replacement string "\\<", which inserts a literal
            // "\<".
            processed = NOT_A_TAG_PATTERN.matcher(processed).replaceAll("\\\\<");
        }

        return processed;
    }
}

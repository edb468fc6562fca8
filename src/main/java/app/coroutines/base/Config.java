/*
 * Keeps a static, mutable current LookupCache slot beside a shared empty cache built with all-null
 * arguments.
 */
package app.coroutines.base;

import org.jetbrains.annotations.NotNull;

public final class Config {
    public static LookupCache current;

    @NotNull
    public static final Config INSTANCE = new Config();
    public static final LookupCache empty = new LookupCache(null, null, null);

}

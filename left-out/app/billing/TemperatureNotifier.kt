// Moved from src/main/java/app/billing/TemperatureNotifier.kt: the members of the class that
// implement library internals under obfuscated names (R8 merged them into this class):
// Glide DirectResourceLoader factory (ModelLoaderFactory build/teardown, ResourceOpener
// open/close/getDataClass: loader.DataLoaderFactory, loader.RawResourceOpener, loader.DataLoader,
// loader.LoaderRegistry, loader.ResourceLoader, loader.LocalResourceLoader) and androidx.emoji2
// EmojiCompatInitializer's background MetadataRepoLoader (emoji.MetadataLoader, scope.ScopeHolder,
// core.NamedThreadFactory, binding.LayoutBinding). The class header also named
// DataLoaderFactory, RawResourceOpener<InputStream>, MetadataLoader as supertypes.
// The real libraries (glide 4.16, emoji2) hold these classes.

    override fun loadResource(
        resId: Int,
        theme: Resources.Theme?,
        resources: Resources
    ): InputStream {
        return resources.openRawResource(resId)
    }

    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }


    override fun initialize(scopeHolder: ScopeHolder) {
        val threadFactory = NamedThreadFactory("EmojiCompatInitializer")

        // With 0 core threads, 1 maximum and an unbounded deque, tasks run one at a time on a
        // single worker. That worker exits after 15 s idle.
        val executor =
            ThreadPoolExecutor(
                0, 1, 15,
                TimeUnit.SECONDS, LinkedBlockingDeque<Runnable?>(), threadFactory

            ).apply {
                allowCoreThreadTimeOut(true)
            }

        executor.execute(LayoutBinding(this, scopeHolder, executor,2))
    }


    /**
     * This closes the stream that loadResource opened.
     */
    override fun close2(data: InputStream) {
        data.close()
    }

    override fun build2(factory: LoaderRegistry): DataLoader {
        return when (variant) {
            1 -> { // This instance serves as the raw resource opener
                ResourceLoader(context, this)
            }
            2 -> {
                val modelLoader: DataLoader =
                    factory.build(Int::class.javaObjectType, InputStream::class.java)
                ResourceLoader(context, modelLoader)
            }
            else -> {
                // Variant 0, which BillingHelper uses, lands here.
                LocalResourceLoader(context, 2)
            }
        }
    }

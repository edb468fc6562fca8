// Branches of app/ads/TagDispatcher.kt (invoke) moved here verbatim: kinds 4, 5 (kotlinx.coroutines context
// elements), 9-11, 13, 14 (kotlinx.serialization descriptors/serializers, JSON writer), 17-21, 23, 24, 26-28 and
// else (androidx.navigation NavOptions/PopUpTo/anim builders, NavGraph, NavController tag, FragmentNavigator,
// SavedStateHandle) - library internals under obfuscated names.

            4 -> {
                // Kinds 4 and 5 filter a context element by type: they return it only when it is
                // the expected kind, and otherwise return null, including for null input.
                val element = input as kotlin.coroutines.CoroutineContext.Element?
                return if (element is JobElement) element else null
            }

            5 -> {
                val element = input as kotlin.coroutines.CoroutineContext.Element?
                return if (element is HandlerElement) element else null
            }

            9 -> {
                // The result of c_2.H is used when it is non-null. Otherwise interface types get a
                // PolymorphicSerializer, and every other type gets null.
                val type = input as TypeInfo
                return com.bumptech.glide.c_2.H(type)
                    ?: if (TypeChecks.isInterface(type)) PolymorphicSerializer(type) else null
            }

            10 -> {
                val type = input as TypeInfo
                // Kind 10 repeats the kind 9 lookup and wraps a found serializer as nullable. No
                // serializer still yields null.
                val serializer = com.bumptech.glide.c_2.H(type)
                    ?: if (TypeChecks.isInterface(type)) PolymorphicSerializer(type) else null
                return if (serializer != null) BuiltinSerializers.nullable(serializer) else null
            }

            11 -> {
                // Kind 11 is an empty builder block: the descriptor gets no elements.
                input as SerialDescriptorBuilder
                return Unit
            }

            13 -> {
                val descriptor = input as SerialDescriptorBuilder
                // Elements take their indices in the order added, so JsonPrimitive is 0 through
                // JsonArray 4. Each element's descriptor comes lazily from dispatcher kinds 20 to
                // 24.
                SerialDescriptorBuilder.element(descriptor, "JsonPrimitive", LambdaWrapper(LambdaDispatcher(20)))
                SerialDescriptorBuilder.element(descriptor, "JsonNull", LambdaWrapper(LambdaDispatcher(21)))
                SerialDescriptorBuilder.element(descriptor, "JsonLiteral", LambdaWrapper(LambdaDispatcher(22)))
                SerialDescriptorBuilder.element(descriptor, "JsonObject", LambdaWrapper(LambdaDispatcher(23)))
                SerialDescriptorBuilder.element(descriptor, "JsonArray", LambdaWrapper(LambdaDispatcher(24)))
                return Unit
            }

            14 -> {
                val entry = input as Map.Entry<*, *>
                val key = entry.key as String
                val value = entry.value as SyntaxNode
                val stringBuilder = StringBuilder()
                // Kind 14 renders one entry as the quoted key, a colon, then the value's string
                // form; key a with value 1 gives "a":1.
                JsonStringWriter.appendQuoted(stringBuilder, key)
                stringBuilder.append(':')
                stringBuilder.append(value)
                return stringBuilder.toString()
            }

            17 -> {
                val animBuilder = input as NavAnimBuilder
                // Setting enter and exit to 0 means no animation resource is used.
                animBuilder.enter = 0
                animBuilder.exit = 0
                return Unit
            }

            18 -> {
                val popUpToBuilder = input as PopUpToBuilder
                // With inclusive set, the pop-up-to destination itself is popped as well.
                popUpToBuilder.inclusive = true
                return Unit
            }

            19 -> {
                input as ViewModelExtras
                return NavStateHolder()
            }

            20 -> {
                val navigator = input as Attempt
                return navigator.parent
            }

            21 -> {
                val navigator = input as Attempt
                return if (navigator is NavGraph) {
                    // For a graph, kind 21 returns the node for its start destination id; for any
                    // other destination it returns null.
                    navigator.findNode(navigator.graphInfo.startDestinationId)
                } else {
                    null
                }
            }

            23 -> {
                val view = input as View
                // The controller tag may be stored directly or through a WeakReference. A cleared
                // reference, a missing tag or any other type gives null.
                val tag = view.getTag(R.id.nav_controller_view_tag)
                return when (tag) {
                    is WeakReference<*> -> {
                        tag.get() as NavController?
                    }
                    is NavController -> tag
                    else -> null
                }
            }

            24 -> {
                val navOptions = input as NavOptionsBuilder
                // With launchSingleTop set, navigating to the destination already on top does not
                // add a second copy.
                navOptions.launchSingleTop = true
                return Unit
            }

            26 -> {
                input as ViewModelExtras
                return androidx.navigation.fragment.FragmentNavigator.a_2()
            }

            27 -> {
                val application = input as ViewModelExtras
                return SavedStateModel(X_2.b(application))
            }

            28 -> {
                val navigator = input as Attempt
                // Kind 28 maps a destination to its id.
                return navigator.destinationInfo.id
            }

            else -> {
                val navOptions = input as NavOptionsBuilder
                // Kind else sets restoreState on the options it is given.
                navOptions.restoreState = true
                return Unit
            }


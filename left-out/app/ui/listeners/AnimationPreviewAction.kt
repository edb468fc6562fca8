// Moved from src/main/java/app/ui/listeners/AnimationPreviewAction.kt, branches 4 and `else`:
// kotlinx.serialization internals under obfuscated names. Branch 4 is EnumSerializer's
// descriptor builder (serializers.EnumSerializer, serializers.EnumValueSerializer); `else` is
// kotlinx-serialization-json's JsonNamesMapKt.buildDeserializationNamesMap (descriptors.
// SerialDescriptor, descriptors.SerialKind, json.JsonConfig, json.JsonNames,
// jsonutil.JsonNamesValidator, jsonerrors.JsonException). kotlinx-serialization holds them.

            4 -> run {
                val descriptor = ( target as EnumSerializer)
                val names = argument as String
                // The descriptor takes its name from the argument and has one element per enum
                // constant, added in declaration order, each with the same false flag.
                val enumSerializer = EnumValueSerializer(names, descriptor.values.size)
                for (v in descriptor.values) {
                    enumSerializer.addElement(v.name, false)
                }
                enumSerializer
            }

            else -> run {
                // LinkedHashMap keeps insertion order, so names appear in element order and then
                // in annotation order.
                val builder = LinkedHashMap<String, Int>()
                val json = argument as JsonConfig
                val configuration = json.configuration
                val descriptor = target as SerialDescriptor
                JsonNamesValidator.validate(descriptor, json)
                for (i in 0 until descriptor.getElementsCount()) {
                    val annotations = descriptor.getElementAnnotations(i)
                    // Only the first JsonNames annotation of each element is read, and elements
                    // without one add nothing.
                    annotations.filterIsInstance<JsonNames>()
                        .firstOrNull()?.names()?.forEach { name ->
                            val isEnum = descriptor.kind == SerialKind.ENUM
                            val entityKind = if (isEnum) "enum value" else "property"
                            // A name already mapped to another element is rejected, so each
                            // alternative name maps to exactly one index. Example: if elements 0
                            // and 2 both list "id", the error names element 2 as incoming and
                            // element 0 as matched.
                            if (builder.containsKey(name)) {
                                val matchedElement = descriptor.getElementName(builder.getValue(name))
                                val incomingElement = descriptor.getElementName(i)
                                throw JsonException("The suggested name '$name' for $entityKind $incomingElement is already one of the names for $entityKind " +
                                        "$matchedElement in ${descriptor}")
                            }
                            builder[name] = i
                        }
                }
                // When no element declared alternative names, the shared empty map is returned
                // instead of the builder.
                if (builder.isEmpty()) emptyMap<String, Int>() else builder
            }

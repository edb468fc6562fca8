// Moved from src/main/java/app/welvatix/ChargingActionRunner.kt, kind 1 (its constructor and
// its invoke branch): kotlinx.serialization's element-descriptor builder (PluginGeneratedSerial
// Descriptor's childSerializers / buildSerialDescriptor) under obfuscated names:
// app.serialization.{SerialDescriptor, SerialKinds}, app.serialization.internal.ElementNames,
// app.serialization.builders.SerialDescriptorFactory. kotlinx-serialization-core holds it.

    /**
     * level is the number of descriptors to build and must not exceed the size of elementNames.
     */
    constructor(level: Int, serialName: String, descriptor: ElementNames) {
        kind = 1
        this.level = level
        target = serialName
        payload = descriptor
    }


        // One descriptor per element, named "<serialName>.<elementName>"
        return Array(level) { index ->
            SerialDescriptorFactory.build("${(target as String)}.${(payload as ElementNames).elementNames[index]}", SerialKinds.kind, arrayOf<SerialDescriptor>())
        }

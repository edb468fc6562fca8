package app.util

object DescriptorUtils {
    /**
     * True on an exact match, or when current is one parenthesised group whose trimmed content
     * equals descriptor. For example "( foo )" matches "foo", but "(a)(b)" and "foo" do not.
     */
    fun matchesDescriptor(current: String, descriptor: String?): Boolean {
        if (current == descriptor) {
            return true
        }

        if (current.isEmpty()) {
            return false
        }

        var depth = 0

        for ((index: Int, char: Char) in current.withIndex()) {
            if (index == 0 && char != '(') {
                // If the block does not start with an opening parenthesis,
                // then an exact match is expected
                return false
            }

            if (char == '(') {
                depth += 1
            } else if (char == ')') {
                depth -= 1

                if (depth == 0 && index != current.length - 1) {
                    // This character completed a root-level group of nested
                    // parentheses before the name ended, so the text contains
                    // multiple root-level  groups and is not a descriptor
                    return false
                }
            }
        }

        // Unbalanced text such as "((a)" is rejected here, before substring strips the outer pair.
        if (depth != 0) {
            return false
        }

        // The name is a correctly nested group, so extract its content
        val content: String = current.substring(1, current.length - 1)

        return content.trim() == descriptor
    }

    /**
     * An empty collection gives " }". Otherwise each element sits on its own indented line,
     * separated by commas, followed by "},".
     */
    fun joinLines(collection: Collection<*>): String {
        return if (collection.isEmpty()) {
            " }"
        } else {
            collection.joinToString(",\n", "\n", "\n")
                .prependIndent() + "},"
        }
    }
}

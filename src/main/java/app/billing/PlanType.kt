/*
 * Two plan lengths, weekly and yearly, with no other data.
 */
package app.billing

enum class PlanType {
    WEEKLY,
    YEARLY
}

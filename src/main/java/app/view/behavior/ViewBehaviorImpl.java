/*
 * Final subclass of ViewBehavior that adds no members and inherits everything unchanged.
 */
package app.view.behavior;

import view.ViewBehavior;

public final class ViewBehaviorImpl extends ViewBehavior {
}

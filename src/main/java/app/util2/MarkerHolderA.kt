/*
 * The private constructor stops instances from being created outside the class.
 */
package app.util2

class MarkerHolderA private constructor()

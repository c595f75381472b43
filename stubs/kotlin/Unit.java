// Stand-in for kotlin.Unit of the Kotlin runtime.
package kotlin;

/** The single value of a call that returns nothing. */
public final class Unit {
    public static final Unit INSTANCE = new Unit();

    private Unit() {
    }
}

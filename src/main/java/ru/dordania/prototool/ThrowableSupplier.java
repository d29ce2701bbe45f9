/*
 * Supplier whose get may throw the checked exception type E.
 */
package ru.dordania.prototool;

@FunctionalInterface
public interface ThrowableSupplier<T, E extends Throwable> {
	T get() throws E;
}

/*
 * Looks up Throwable's public addSuppressed(Throwable) method by reflection once, when the object
 * is first used, and keeps null if no method matches.
 */
package support.throwable

import java.lang.reflect.Method

object SuppressionHelper {
	val addSuppressedMethod: Method?
	init {
		val methods = Throwable::class.java.methods
		var foundAddSuppressed: Method? = null
		for (method in methods) {
			if ((method.name == "addSuppressed") &&
				(method.parameterTypes.size == 1) && (method.parameterTypes[0] == Throwable::class.java)
			) {
				foundAddSuppressed = method
				// The first matching method is kept.
				break
			}
		}
		addSuppressedMethod = foundAddSuppressed
		// Scans for getSuppressed as well; the result is not kept.
		for (method in methods) {
			if (method.name == "getSuppressed") {
				break
			}
		}
	}
}

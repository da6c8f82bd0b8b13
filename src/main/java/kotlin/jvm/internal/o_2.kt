/*
 * Copies a collection's elements into an Object array the way Java's toArray methods do, treating
 * size() only as a first guess: if the iterator yields fewer elements the result is trimmed, and
 * if it yields more the array grows. a() builds a new array but shares one empty array for empty
 * input; b() fills the caller's array when it is large enough, or else a new one of its component
 * type.
 */
package kotlin.jvm.internal

import java.lang.reflect.Array as JArray
import java.util.Arrays

object o_2 {
    @JvmField
    val a: Array<Any?> = arrayOfNulls(0)

    @JvmStatic
    fun a(collection: Collection<*>): Array<Any?> {
        val size = collection.size
        if (size == 0) return a
        val it = collection.iterator()
        if (!it.hasNext()) return a
        var r: Array<Any?> = arrayOfNulls(size)
        var i = 0
        while (true) {
            r[i] = it.next()
            i++
            if (i >= r.size) {
                // array is full; grow it if more entries follow
                if (!it.hasNext()) {
                    return r
                }
                val oldCapacity = i
                // Grows by about half: 4 gives 13 ushr 1 = 6, and 10 gives 15, because the infix
                // ushr binds after the arithmetic. If the sum wraps past Int range, the result may
                // not exceed oldCapacity, and then the cap below applies.
                var newCapacity = oldCapacity * 3 + 1 ushr 1
                if (newCapacity <= oldCapacity) {
                    // overflow
                    if (oldCapacity >= Int.MAX_VALUE - 2)
                        throw OutOfMemoryError()
                    newCapacity = Int.MAX_VALUE - 2
                }
                r = Arrays.copyOf(r, newCapacity)
            } else if (!it.hasNext()) {
                // collection had less entries than reported by size()
                r = Arrays.copyOf(r, i)
                break
            }
        }
        return r
    }

    @JvmStatic
    fun b(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
        val size = collection.size
        if (size == 0) {
            if (array.isNotEmpty()) {
                // A null in slot 0 tells the caller that the collection was empty.
                array[0] = null
            }
            return array
        }
        val it = collection.iterator()
        if (!it.hasNext()) {
            if (array.isNotEmpty()) {
                array[0] = null
            }

            return array
        }
        var r = if (size <= array.size) {
            array
        } else {
            @Suppress("UNCHECKED_CAST")
            val newInstance = JArray.newInstance(
                array.javaClass.componentType, size
            ) as Array<Any?>
            newInstance
        }
        var i = 0
        while (true) {
            r[i] = it.next()
            i++
            if (i >= r.size) {
                // array is full; grow it if more entries follow
                if (!it.hasNext()) {
                    return r
                }
                val oldCapacity = i
                var newCapacity = oldCapacity * 3 + 1 ushr 1
                if (newCapacity <= oldCapacity) {
                    // overflow
                    if (oldCapacity >= Int.MAX_VALUE - 2)
                        throw OutOfMemoryError()
                    newCapacity = Int.MAX_VALUE - 2
                }
                r = Arrays.copyOf(r, newCapacity)
            } else if (!it.hasNext()) {
                // collection had less entries than reported by size()
                if (r === array) {
                    // When the caller's array was larger, a null right after the last element
                    // marks the end; for example, 3 elements in a 5-slot array leave slot 3 null.
                    array[i] = null // null-terminate
                    return array
                }
                r = Arrays.copyOf(r, i)
                break
            }
        }
        return r
    }
}

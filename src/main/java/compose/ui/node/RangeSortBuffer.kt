/*
 * A growable int array used as a stack, with in-place quicksort over three-int entries. push and
 * pushQuad append ints and pop reads one int back from the top. sort orders whole entries by their
 * first value, then by their second.
 */
package compose.ui.node

/*
 * Growable int buffer whose entries of three ints can be sorted by their first two values.
 */
internal class RangeSortBuffer(initialCapacity: Int) {

    private var data = IntArray(initialCapacity)

    // Orders entries by their first value, then by their second.
    private fun compareAt(a: Int, b: Int): Boolean {
        val arr = data
        return arr[a] < arr[b] || arr[a] == arr[b] && arr[a + 1] <= arr[b + 1]
    }

    /**
     * This is a Lomuto partition that takes the entry at end as the pivot and steps by elSize, so
     * each three-int entry moves as a unit. It returns the pivot's final offset.
     */
    private fun partition(start: Int, end: Int, elSize: Int): Int {
        var lastLess = start - elSize
        var pos = start
        while (pos < end) {
            if (compareAt(pos, end)) {
                lastLess += elSize
                swapEntries(lastLess, pos)
            }
            pos += elSize
        }
        val pivot = lastLess + elSize
        swapEntries(pivot, end)
        return pivot
    }

    private fun sortRange(
        start: Int,
        end: Int,
        elSize: Int
    ) {
        if (start < end) {
            val p = partition(start, end, elSize)
            sortRange(start, p - elSize, elSize)
            sortRange(p + elSize, end, elSize)
        }
    }

    private fun swapEntries(i: Int, j: Int) {
        val arr = data
        arr.swap(i, j)
        arr.swap(i + 1, j + 1)
        arr.swap(i + 2, j + 2)
    }

    private fun IntArray.swap(a: Int, b: Int) {
        val tmp = this[a]
        this[a] = this[b]
        this[b] = tmp
    }

    operator fun get(index: Int): Int  = data[index]

    val size: Int get() = _size
    private var _size = 0

    val isNotEmpty: Boolean get() = _size != 0

    /**
     * Returns the last int written and shrinks the size by one, so a pushed entry comes back as
     * size, then y + size, then x + size.
     */
    fun pop(): Int {
        return data[--_size]
    }

    /**
     * Stores end points, not start points: push(2, 5, 3) writes 5, 8 and 3.
     */
    fun push(x: Int, y: Int, size: Int) {
        val s = _size
        val targetSize = s + 3
        // The capacity doubles once the new size reaches it.
        if (targetSize >= data.size) {
            data = data.copyOf(data.size * 2)
        }
        val arr = data
        arr[s] = x + size
        arr[s + 1] = y + size
        arr[s + 2] = size
        _size = targetSize
    }

    fun pushQuad(oldStart: Int, oldEnd: Int, newStart: Int, newEnd: Int) {
        val s = _size
        val targetSize = s + 4
        if (targetSize >= data.size) {
            data = data.copyOf(data.size * 2)
        }
        val arr = data
        arr[s] = oldStart
        arr[s + 1] = oldEnd
        arr[s + 2] = newStart
        arr[s + 3] = newEnd
        _size = targetSize
    }

    fun sort() {
        // Entries from pushQuad are four ints wide, so sort throws IllegalStateException unless
        // the total count is a multiple of three.
        check(_size % 3 == 0) {
            "Array size not a multiple of 3"
        }
        if (_size > 3) {
            sortRange(0, _size - 3, 3)
        }
    }
}

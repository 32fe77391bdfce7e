/*
 * Buffers ints in a fixed 768-slot ring: put writes at head, get reads at tail, and ready reports
 * whether unread values remain. All state is static, so every instance shares one queue, and
 * constructing any instance empties it.
 */
package kr.co.tk.template.system;

public class QueueInt {
    private static final int SIZE = 768;
    private static int head;
    private static int tail;
    private static int[] queue = new int[SIZE];

    public QueueInt() {
        this.clear();
    }

    public void clear() {
        QueueInt.tail = 0;
        QueueInt.head = 0;
    }

    public boolean ready() {
        return QueueInt.head != QueueInt.tail;
    }

    public int get() {
        final int ret = QueueInt.queue[QueueInt.tail];
        // Modulo wraps the read index to the start of the array, so 767 becomes 0.
        QueueInt.tail = (QueueInt.tail + 1) % SIZE;
        return ret;
    }

    public void put(final int[] data, final int length) {
        int head = QueueInt.head;
        for (int i = 0; i < length; ++i) {
            QueueInt.queue[head++] = data[i];
            head %= SIZE;
            // on overflow, drop the oldest entries
            if (head == QueueInt.tail) {
                // Moving tail ahead by three drops the three oldest unread values, so head and
                // tail differ again while data is pending.
                QueueInt.tail = (QueueInt.tail + 3) % SIZE;
            }
        }
        QueueInt.head = head;
    }

    public void put(final int data) {
        QueueInt.queue[QueueInt.head] = data;
        QueueInt.head = (QueueInt.head + 1) % SIZE;
        if (QueueInt.head == QueueInt.tail) {
            QueueInt.tail = (QueueInt.tail + 3) % SIZE;
        }
    }
}

package media.mp4;

import util.DataRef;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class represents an atom in the mp4 file. An atom is a tree structure, depicted with atom types.
 **/
abstract class Atom {

    /**
     * Four characters packed one per byte, first character in the high byte.
     */
    public final int type;

    /**
     * Constructor
     *
     * @param type atom type
     */
    public Atom(final int type) {
        this.type = type;
    }

    /**
     * Converts an atom type to the corresponding four character string representation.
     *
     * @param type Int32 atom type.
     * @return String representation of the atom type.
     */
    public static String typeToString(final int type) {
        // Each byte becomes one char, high byte first; 0x41424344 gives "ABCD".
        return "" + ((char) ((type >> 24) & 0xff)) + ((char) ((type >> 16) & 0xff))
                + ((char) ((type >> 8) & 0xff)) + ((char) (type & 0xff));
    }

    /**
     * returns the lower 24 bits of the value
     *
     * @param atom value
     * @return lower 24 bits
     */
    public static int getSize(final int atom) {
        // For 0x01000005 this returns 5.
        return atom & 0xffffff;
    }

    /**
     * returns the upper 8 bits of the value
     *
     * @param atom value
     * @return upper 8 bits
     */
    public static int getVersion(final int atom) {
        // Shift binds tighter than &, so this is (atom >> 24) & 0xff. The mask removes sign
        // extension: 0xFF000000 gives 255, not -1.
        return atom >> 24 & 0xff;
    }

    /**
     * fetches atom name
     *
     * @return the four character atom type
     */
    @Override
    public String toString() {
        return Atom.typeToString(this.type);
    }

    /**
     * Leaf and container children are kept in separate lists, each in insertion order.
     */
    static final class ContainerAtom extends Atom {

        public final long timestamp;
        /**
         * the child leaf atoms
         */
        public final List<Atom.LeafAtom> leaves;
        /**
         * the child container atoms
         */
        public final List<Atom.ContainerAtom> containers;

        /**
         * Constructor
         * @param type Atom Type
         * @param timestamp long
         */
        public ContainerAtom(final int type,final long timestamp) {
            super(type);
            this.timestamp = timestamp;
            this.leaves = new ArrayList<>();
            this.containers = new ArrayList<>();
        }

        public void addContainer(final Atom.ContainerAtom container) {
            this.containers.add(container);
        }

        public void addLeaf(final Atom.LeafAtom leaf) {
            this.leaves.add(leaf);
        }

        /**
         * Linear scan that returns the first child of that type, or null if there is none.
         */
        public Atom.ContainerAtom getContainer(final int type) {
            final int count = this.containers.size();

            Atom.ContainerAtom container;
            for (int i = 0; i < count; ++i) {
                container = this.containers.get(i);
                if (container.type == type) {
                    return container;
                }
            }

            return null;
        }

        public Atom.LeafAtom getLeaf(final int type) {
            final int size = this.leaves.size();

            Atom.LeafAtom atom;
            for (int i = 0; i < size; ++i) {
                atom = this.leaves.get(i);
                if (atom.type == type) {
                    return atom;
                }
            }

            return null;
        }

        @Override
        public String toString() {
            // Recurses through all descendants via their toString.
            return Atom.typeToString(this.type) + " leaves: " + Arrays.toString(this.leaves.toArray())
                    + " containers: " + Arrays.toString(this.containers.toArray());
        }
    }

    static final class LeafAtom extends Atom {

        public final DataRef data;

        public LeafAtom(final int type,final DataRef data) {
            super(type);
            this.data = data;
        }
    }
}

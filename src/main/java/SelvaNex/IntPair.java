/*
 * Holds two int values fixed by the constructor, with no other members.
 */
package SelvaNex;

class IntPair {
    private int first = 0;
    private int second = 0;

    IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}

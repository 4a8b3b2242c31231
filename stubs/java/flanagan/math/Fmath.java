/*
 * Stand-in for Michael Thomas Flanagan's flanagan.math.Fmath, which no reachable
 * registry serves. It holds only the member this project calls.
 */
package flanagan.math;

import java.util.Vector;

public class Fmath {

    /**
     * Sorts a copy of a into ascending order, leaving a as it is. Returns a Vector of
     * three elements: a copy of a (double[]), the sorted values (double[]) and, for each
     * sorted value, its index in a (int[]).
     */
    public static Vector selectSortVector(double[] a) {
        int n = a.length;
        double[] sorted = (double[]) a.clone();
        int[] indices = new int[n];
        for (int i = 0; i < n; i++)
            indices[i] = i;
        for (int i = 0; i < n - 1; i++) {
            int least = i;
            for (int j = i + 1; j < n; j++) {
                if (sorted[j] < sorted[least])
                    least = j;
            }
            double value = sorted[least];
            sorted[least] = sorted[i];
            sorted[i] = value;
            int index = indices[least];
            indices[least] = indices[i];
            indices[i] = index;
        }
        Vector result = new Vector(3);
        result.addElement(a.clone());
        result.addElement(sorted);
        result.addElement(indices);
        return result;
    }
}

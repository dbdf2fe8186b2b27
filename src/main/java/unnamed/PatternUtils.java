package unnamed;

import com.ralvavia.antivirus.applock.view.PatternView;

import java.util.List;

public class PatternUtils {
    /**
     * Writes each cell as its index in the grid (row * gridSize + column), in drawing order.
     */
    public static String patternToString(List<PatternView.Cell> cells, int gridSize) {
        StringBuilder builder = new StringBuilder();
        for (PatternView.Cell cell : cells) {
            builder.append(cell.getRow() * gridSize + cell.getColumn());
        }
        return builder.toString();
    }
}

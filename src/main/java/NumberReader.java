import java.io.StreamTokenizer;

/**
 * Reads numbers as the plot format writes them.
 */
public final class NumberReader {
    /**
     * Reads the next token as a number. The tokenizer splits a float like .4794255386e-1 into
     * the number and the word e-1, so a following word e&lt;int&gt; or E&lt;int&gt; is read as
     * the exponent; any other following token is pushed back for the caller.
     *
     * @param stream the tokenizer positioned before the number
     * @return the number read
     * @exception java.io.IOException if the next token is not a number
     */
    public static double readNumber(StreamTokenizer stream) throws java.io.IOException {
        // The tokenizer must parse numbers, as it does by default, or digits arrive as a word and
        // fail here.
        if (stream.nextToken() != StreamTokenizer.TT_NUMBER) {
            throw new java.io.IOException("Number expected");
        }
        double value = stream.nval;
        // For example .4794255386e-1 arrives as 0.4794255386 followed by the word e-1 and gives
        // 0.04794255386.
        if (stream.nextToken() == StreamTokenizer.TT_WORD && stream.sval.matches("[eE]-?[0-9]+")) {
            int exponent = Integer.parseInt(stream.sval.substring(1));
            // Dividing by an exact power of ten keeps e.g. .5e-1 at 0.05.
            return exponent < 0 ? value / Math.pow(10, -exponent) : value * Math.pow(10, exponent);
        }
        // The token after the number goes back to the stream, so the caller next reads e.g. the
        // comma or bracket.
        stream.pushBack();
        return value;
    }
}

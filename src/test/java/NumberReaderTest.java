/*
 * Checks that NumberReader.readNumber joins a StreamTokenizer mantissa with a following e or E
 * exponent, leaves the next token unread, and throws IOException when a word comes instead.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import org.junit.Test;

public class NumberReaderTest {
    @Test
    public void aFollowingWordEIntIsTheExponentAndOtherTokensArePushedBack() throws Exception {
        StreamTokenizer stream = new StreamTokenizer(new StringReader(".4794255386e-1, 2E1 x"));
        assertEquals(.04794255386, NumberReader.readNumber(stream), 0);
        // The comma must still be the next token here, so readNumber must have pushed it back.
        assertEquals(',', stream.nextToken());
        // 2E1 is 2 times 10 to the 1, so 20.
        assertEquals(20, NumberReader.readNumber(stream), 0);
        try {
            NumberReader.readNumber(stream);
            fail("a word is no number");
        } catch (IOException expected) {
            // a number was expected
        }
    }
}

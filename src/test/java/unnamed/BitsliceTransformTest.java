/*
 * Checks that BitsliceTransform and SliceTransform, run through the BlockTransform interface,
 * treat each bit position of the CipherState words independently. Three states are transformed:
 * two random ones, and a third built from the low 32 bits of one and the high 32 bits of the
 * other. The mixed state's result must equal the same low/high blend of the other two results.
 * Each stage must also change at least one of its fields.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.Test;

public class BitsliceTransformTest {

    private static CipherState random(long seed) throws Exception {
        CipherState state = new CipherState();
        Random random = new Random(seed);
        for (Field field : CipherState.class.getDeclaredFields()) {
            // Every declared field gets a seeded random long, so every field must accept setLong.
            // The same seed always rebuilds the same state.
            field.setLong(state, random.nextLong());
        }
        return state;
    }

    /** Bit i of every word after the stage depends on bit i of the words before it alone. */
    @Test
    public void bothStagesRunThroughTheInterfaceOneBitPositionAtATime() throws Exception {
        CipherState a = random(1), b = random(2), mixed = new CipherState();
        long lowBits = 0x00000000FFFFFFFFL;
        for (Field field : CipherState.class.getDeclaredFields()) {
            field.setLong(mixed, (field.getLong(a) & lowBits) | (field.getLong(b) & ~lowBits));
        }
        // Seed 1 rebuilds a's state as it was before any transform, so changed fields can be found
        // below.
        CipherState before = random(1);
        for (CipherState state : new CipherState[] {a, b, mixed}) {
            BlockTransform[] stages = {new BitsliceTransform(state, (byte) 0), new SliceTransform(state, (byte) 0)};
            for (BlockTransform stage : stages) {
                // Both arguments are null, so the stages are expected to read and write only the
                // state passed to their constructors.
                stage.transformBlock(null, null);
            }
        }
        int bitsliceChanged = 0, sliceChanged = 0;
        for (Field field : CipherState.class.getDeclaredFields()) {
            long expected = (field.getLong(a) & lowBits) | (field.getLong(b) & ~lowBits);
            assertEquals(field.getName(), expected, field.getLong(mixed));
            if (field.getLong(a) != field.getLong(before)) {
                // Fields named s followed by digits are counted as changed by the bitslice stage;
                // all other fields count for the slice stage.
                if (field.getName().matches("s\\d+")) {
                    bitsliceChanged++;
                } else {
                    sliceChanged++;
                }
            }
        }
        assertNotEquals(0, bitsliceChanged);
        assertNotEquals(0, sliceChanged);
    }
}

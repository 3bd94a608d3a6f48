package se.braravo.android.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntQueueTest {

	/** A queue made with start capacity 0 takes elements and keeps them. */
	@Test
	public void zeroStartCapacityGrows() throws Exception {
		IntQueue queue = new IntQueue(0);
		queue.push(7);
		queue.push(8);

		assertEquals(2, queue.getSize());
		assertEquals(8, queue.get(1));
	}
}

/*
 * Each test places two sprites with setPosition and reads the four edge flags that collidesWith or
 * touches sets on the sprite it is called on.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Which edge flag a hit sets, for the two collision tests the race uses. */
public class SpriteTest
{
	private static Sprite at(int x, int y)
	{
		Sprite s = new Sprite();
		s.setPosition(x, y);
		return s;
	}

	@Test
	public void collidesWithFlagsTheEdgeThatWasHit()
	{
		Sprite front = at(100, 100);
		// With collidesWith, another sprite 45 above flags top, and one 50 below flags bottom only
		// when the second argument is 10, not 0. One 40 to either side flags that side, and one
		// 100 to the side hits nothing and sets no flag.
		assertTrue(front.collidesWith(at(100, 55), 0));
		assertTrue("other ahead", front.collidedTop && !front.collidedBottom);
		Sprite back = at(100, 100);
		assertTrue(back.collidesWith(at(100, 150), 10));
		assertTrue("other behind", back.collidedBottom && !back.collidedTop);
		assertFalse("too far behind for this speed", at(100, 100).collidesWith(at(100, 150), 0));
		Sprite right = at(100, 100);
		assertTrue(right.collidesWith(at(140, 100), 0));
		assertTrue(right.collidedRight && !right.collidedLeft);
		Sprite left = at(100, 100);
		assertTrue(left.collidesWith(at(60, 100), 0));
		assertTrue(left.collidedLeft && !left.collidedRight);
		Sprite clear = at(100, 100);
		assertFalse(clear.collidesWith(at(200, 100), 0));
		assertFalse(clear.collidedLeft || clear.collidedRight || clear.collidedTop || clear.collidedBottom);
	}

	@Test
	public void touchesFlagsTopBeforeBottomBeforeSides()
	{
		Sprite front = at(100, 100);
		// With touches, a sprite 40 above flags top but one 20 above flags bottom. One 40 right
		// and 10 below flags only right, and one 100 below does not touch.
		assertTrue(front.touches(at(100, 60), 0));
		assertTrue(front.collidedTop && !front.collidedBottom);
		Sprite back = at(100, 100);
		assertTrue(back.touches(at(100, 80), 0));
		assertTrue(back.collidedBottom && !back.collidedTop);
		Sprite side = at(100, 100);
		assertTrue(side.touches(at(140, 110), 0));
		assertTrue(side.collidedRight && !side.collidedTop && !side.collidedBottom);
		assertFalse(at(100, 100).touches(at(100, 200), 0));
	}
}

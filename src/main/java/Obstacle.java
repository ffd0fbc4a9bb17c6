/**
 * Holds one integer, a position that the player's update scrolls down by its speed.
 */
final class Obstacle {
	int value;

	public Obstacle(int v) {
		value = v;
	}

	public Obstacle() {
	}
}

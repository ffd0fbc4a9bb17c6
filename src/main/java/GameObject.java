/**
 * Base type holding an id and a state byte, plus the GameTables constants.
 */
public class GameObject implements GameTables
{
	int id=0;
	byte state = 0;
}

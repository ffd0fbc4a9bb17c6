/**
 * Positioned rectangle with collision tests against another sprite. collidesWith and touches
 * shrink both boxes by small margins and compare the distance between centres with the summed half
 * sizes. They loosen the vertical test by the absolute posY. On a hit they set one collided flag
 * for the edge struck; these methods only set flags and never clear them.
 */
class Sprite extends GameObject
{
	int x;
	int y;
	
	int width=50;
	int height=50;
	
	//Collision Detection at which edge.
	boolean collidedLeft;
	boolean collidedRight;
	boolean collidedTop;
	boolean collidedBottom;
	
	int speed=0;
	
	boolean active = false;
	
	//Rectangle collision test; records which edge was hit.
	public final boolean collidesWith(Sprite EnemyCar,int posY)
	{
	int CW = this.width - 4;
	int CH = this.height - 4;
	int CAW = EnemyCar.width - 2;
	int CAH = EnemyCar.height - 2;
	// Shifts halve the shrunk sizes. A width of 50 gives CW 46 and HW1 23; against another width
	// of 50 (CAW 48, HW2 24), centres up to 48 pixels apart overlap horizontally.
	int HW1 = CW >> 1;
	int HH1 = CH >> 1;
	int HW2 = CAW >> 1;
	int HH2 = CAH >> 1;
	int MW1 = x + HW1;
	int MH1 = y + HH1;
	int MW2 = EnemyCar.x + HW2;
	int MH2 = EnemyCar.y + HH2;
	
	 if (Math.abs(MW1 - MW2) <= (HW1 + HW2 +1))
		{
			if (Math.abs(MH1 - MH2) +4<= (HH1 + HH2 + 1+ Math.abs(posY)))
			{
				// Edges are tested in order. Bottom comes first, when this sprite ends above the
				// other's top. Top is next, when the other ends above a quarter of this sprite's
				// height. Otherwise left or right is chosen by centre x.
				if( (y+ CH) <= EnemyCar.y)
				{
					collidedBottom=true;
					System.out.println("ssssssssss..............botttom.........");
				}
				else if((EnemyCar.y+CAH) <= (y+height/4))
				{
					collidedTop=true;
					System.out.println("ssssssssss..............top.........");
				}
				else if(MW1<MW2)
				{
					collidedRight=true;
					System.out.println("ssssssssss..............right.........");
				}
				else if(MW1>=MW2)
				{
					collidedLeft=true;
					System.out.println("ssssssssss..............left.........");
				}
				
				
				return true;
			}
			else
				return false;
		}
		else
			return false;
		
	}
	//Like collidesWith, with other margins and edge tests.
	public final boolean touches(Sprite EnemyCar,int posY)
	{
		int CW = this.width-4;
		int CH = this.height-2;
		int CAW = EnemyCar.width-4;
		int CAH = EnemyCar.height-1;
		int HW1 = CW >> 1;
		int HH1 = CH >> 1;
		int HW2 = CAW >> 1;
		int HH2 = CAH >> 1;
		int MW1 = x + HW1;
		int MH1 = y + HH1;
		int MW2 = EnemyCar.x + HW2;
		int MH2 = EnemyCar.y + HH2;

		if (Math.abs(MW1 - MW2) <= (HW1 + HW2))
		{
			if (Math.abs(MH1 - MH2) +4<= (HH1 + HH2 + Math.abs(posY)))
			{
				System.out.println("colliding...............new funnn");
					// Unlike collidesWith, top is tested first, with the limit moved down to half
					// the height plus the absolute posY.
					if((EnemyCar.y+CAH) <= (y+height/2+Math.abs(posY)))
				{
					collidedTop=true;
					System.out.println("ssssssssss..............top.........");
				}
					
				else if((y)>= (EnemyCar.y + (EnemyCar.height/3)))
				{
					collidedBottom=true;
					System.out.println("ssssssssss..............botttom.........");
				}
				else if(MW1<MW2)
				{
					collidedRight=true;
					System.out.println("ssssssssss..............right.........");
				}
				else if(MW1>=MW2)
				{
					collidedLeft=true;
					System.out.println("ssssssssss..............left.........");
				}
				
				return true;
			}
			else
			return false;
		}
		else
			return false;
	}
	public final void setPosition(int initX,int initY)
	{
		x=initX;
		y=initY;
	}
}

final class Enemy extends Sprite
{
	int baseSpeed;//per-frame y movement in pixels
	int lane;//the lane in which they are going on.
	int currentDistanceCovered;//distance covered by the eCar
	int currentSpeed;//speed of each eCar.
	byte motion=0;
	private boolean waiting;//steering back into its lane
	boolean moving;
	boolean Exist=false;
	/**
	 * Static, so every Enemy uses the canvas passed to the most recent constructor.
	 */
	private static RaceCanvas game;
	int type=0;//type of eCar..etc
	int srcY;
	int srcX;

	
	
	 public Enemy(RaceCanvas canvas,int Lane)
	 {
		 game=canvas;
		 lane=Lane;
		 // Lanes 0 and 1 get 14, others 11; the one-argument constructor leaves baseSpeed at 0.
		 if(lane==0 || lane==1)
		 {
			 baseSpeed=14;
		 }
		 else
			 baseSpeed=11;
	 }
	public Enemy(RaceCanvas canvas)
	{
		game=canvas;
	}
	final void reset(int initX,int initY,int initWidth,int initHeight,int initType,int initSrcX,int initSrcY)
	{
		width=initWidth;
		height=initHeight;
		x=initX;
		y=initY;
		type=initType;
		Exist=true;
		srcX=initSrcX;
		srcY=initSrcY;
		// Copied before the type 14 and 24 override below, so currentSpeed takes the earlier
		// baseSpeed on this call.
		currentSpeed=baseSpeed;		
		active=false;
		moving=true;
		if(initType==14 || initType==24)
			baseSpeed=5;
	}
	//Moves the object relative to the player's car, which stays fixed on screen.
	final void update()
	{
		if(this.type==24)
		{
			if(game.mickey.speed < 10)
			{
				y += game.mickey.speed +baseSpeed;//In each loop of render by this much...
				currentSpeed=game.mickey.speed +baseSpeed;
			}
			else
			{
				y += game.mickey.speed;//In each loop of render by this much...
				currentSpeed=game.mickey.speed;
			}
			System.out.println(".............#########come here..........   "+baseSpeed);
			
			//stick to the top of the player's car while it moves forward
			if(y +this.height >=game.mickey.posY && y +this.height <=game.mickey.posY+game.mickey.height && !active && game.mickey.speed>0)
			{
				y=game.mickey.posY - this.height;//...colliding at top
				active = true;
			}
			if(baseSpeed<0)
				baseSpeed++;
			if(this.y>game.screenHeight+30)//out of Screen Close
			{
				deactivate();
				}
			
		}
		else if(this.type==1)
		{
			y += game.mickey.speed;
			if(y >game.screenHeight)
			{
				deactivate();
			}

		}
		else if(this.type==10 || this.type==11||this.type==12||this.type==13||this.type==22)
		{
			y += game.mickey.speed;

			// Types 10 to 13 and 22 never deactivate; they wrap instead. With screenHeight 320, y
			// 351 becomes 351 - 320 - 40 = -9.
			if( y > -40)
				this.Exist=true;
			if(y >game.screenHeight+30)
			{
				int j=game.randomRange(20,100);
				//wrap back above the screen, on a random side of the road
				y  = y - game.screenHeight - 40;
				// Type 10 always goes right and type 12 always left; the others pick a side by the
				// parity of j.
				if(((j%2)!=0 && type!=12)||type==10)
					x=game.lanePositions[2] + 46 + 8;//to show car at end
				else
					x=game.lanePositions[0] - 35 - 4;//to show car at end
				this.Exist=false;
			}
		}
		

		// A separate chain from the one above; each type matches at most one branch across the
		// two.
		if(this.type==18 || this.type==17 || this.type==16 || this.type==19 || this.type==21 || this.type==25)//static objects..cone etc
		{
			y += game.mickey.speed;
			if(type==25)
				System.out.println("BOOOOOOOO3");
			if(y +this.height >=game.mickey.posY && y +this.height <=game.mickey.posY+game.mickey.height && !active&& game.mickey.speed>0)
			{
				y=game.mickey.posY - this.height;//...colliding at top
				active = true;
			}
			if(this.y >game.screenHeight+10)//out of Screen Close
			{
				deactivate();
				}
		}
		else if(this.type==23)
		{
			y += game.mickey.speed;
			if(y < -20 && y > -40 )
				this.x=80;
			this.x=this.x-15;//moves left every frame
			if(this.y >game.screenHeight+10)//out of Screen Close
			{
				
				deactivate();
				}
		}
			//now for ecars
		else if(this.type==14)
		{
			// Beyond 10060 the car only drifts with the road; the return skips all steering.
			if(this.currentDistanceCovered>=10060)
			{
				currentSpeed = 0;//stopped, moves with the road
				
				y += game.mickey.speed;

				return;
			}
			// Restarts only below 10000, so a stopped car between 10000 and 10059 stays stopped.
			if(currentSpeed==0 && this.currentDistanceCovered < 10000 && this.Exist)
			{
				
				currentSpeed = 2;
				
			
				
			}
			//speed up while it is in its lane
			if(currentSpeed < 5 && currentSpeed > 0 && game.lanePositions[lane] == this.x )
			{
				
				currentSpeed++;
				
				
			}
			
			if(waiting)//steer toward its lane
			{
				
				int j=game.lanePositions[lane];
				if(x < j)
				{
					if(!this.collidedRight)
					{
						x += 2;
						if(x > j)//reached on the point
						{
							x = j;
						}
					}
					
				}	
				else if(x > j)
				{
					if(!this.collidedLeft)
					{
						x -= 2;
						if(x < j)
						{
							x = j;
						}
					}
					
				}
				
				System.out.println("ai x.........x"+x);
				
				
				if(game.lanePositions[lane] == this.x)//back in its lane
				{
					waiting = false;
				}
				System.out.println("AI x @@@@@@@@@@@@@@@ "+x);

				if(currentSpeed == 0)
					currentSpeed = 1;
			}
			
			// A negative speed counts up to 0 and then sets waiting, so the car steers back to its
			// lane.
			if(currentSpeed < 0)
			{
				currentSpeed++;
				
				if(currentSpeed == 0)
				{
					
					waiting = true;
				}
			}
			
			// At least 200 pixels below the player, it gets a higher speed and closes in. With the
			// player's speed 8 and currentSpeed 16, baseSpeed is -8, so it moves up 8
			// pixels per frame.
			if(game.mickey.posY < this.y && (this.y - game.mickey.posY) >= 200)
			{
				int fact =0;
				
				if(game.mickey.speed < 7)
					fact= 15;
				else
					fact= 16;
				currentSpeed = game.randomRange(fact,18);
				baseSpeed = game.mickey.speed -currentSpeed;
					
			}
			else if(game.mickey.posY>this.y &&(game.mickey.posY-this.y)>=350)//M car behind the eCar
			{
				if(game.mickey.speed < 7)
					currentSpeed = game.randomRange(10,12);
				else
					currentSpeed = game.randomRange(10,15);
				baseSpeed = game.mickey.speed - currentSpeed;
				
			}
			else
				baseSpeed = game.mickey.speed - currentSpeed;
			
			this.y = this.y + baseSpeed;
			
			// This total drives the 10000 and 10060 thresholds above.
			this.currentDistanceCovered += currentSpeed;
		}
		
	}
	//Picks a lane that is not held in laneState.
	final int chooseLane()
	{
		int newLane=0;
		for(int i=0;i<game.lanePositions.length;i++)
		{
			newLane=lane;
			if(i != game.laneState[1][0])
			if(i != game.laneState[0][0])
			{
				if(lane==0)
				{
					lane=1;
					break;
				}

					lane=i;
					
					if(lane != newLane)
						break;
				
			}
		}
		return lane;
	}
	
	/**
	 * Frees the lane slot for its type; -1 marks the slot as unheld.
	 */
	final void deactivate()
	{
		if(type==24)
		game.laneState[1][0]=-1;
		else
		game.laneState[0][0]=-1;
		Exist=false;
	}

 }

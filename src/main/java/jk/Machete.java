/*
 * Robocode robot that circles its scanned enemy, steps aside when the enemy's energy drops, and
 * leads its gun by smoothed enemy velocity. Static fields carry over between rounds, so an early
 * death switches on flat mode for the rest of the battle.
 */
package jk;

import static java.lang.Math.*;

import robocode.AdvancedRobot;
import robocode.BulletHitEvent;
import robocode.DeathEvent;
import robocode.HitWallEvent;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

public class Machete extends AdvancedRobot
{
	static final double BEST_DISTANCE = 150;
	static final double STEEPNESS = 2;
	static final double STOP_AND_GO_DIST = 48;

	static double move = 1, lastEnergy, averageVel;
	static boolean flat;

	public void run()
	{
		setTurnRadarRight(Double.POSITIVE_INFINITY);
		for(;;)
			fire(flat ? min(getEnergy() / 16, lastEnergy / 2) : 2);
	}

	public void onScannedRobot(ScannedRobotEvent e)
	{
		// Movement
		setTurnRightRadians(Utils.normalRelativeAngle(e.getBearingRadians() - PI / 2 + move *
				(e.getDistance() / 200 - 1)));
		// An energy drop means the enemy fired (or was hit), so step aside
		if(lastEnergy - (lastEnergy = e.getEnergy()) > 0 || flat)
			setAhead(STOP_AND_GO_DIST * move);
		// In flat mode, reverse direction with chance 30/distance, e.g. 0.2 at 150 pixels.
		if(random() < 30 / e.getDistance() && flat)
			onHitWall(null);
		// Gun tracking targeting
		averageVel = e.getVelocity() * .2 + averageVel * .8;
		double absBearing = getHeadingRadians() + e.getBearingRadians();
		// Dividing by 14 uses the speed of a power-2 bullet (20 - 3*2).
		setTurnGunRightRadians(sin(sin(e.getHeadingRadians() - absBearing) * averageVel
				/ 14 + absBearing - getGunHeadingRadians()));
		// Radar
		setTurnRadarLeft(getRadarTurnRemaining());
	}

	public void onHitWall(HitWallEvent e)
	{
		move = -move;
	}

	public void onDeath(DeathEvent e)
	{
		// Only deaths in rounds 0 to 4 turn on flat mode.
		if(getRoundNum() < 5)
			flat = true;
	}

	public void onBulletHit(BulletHitEvent e)
	{
		// Lowers the remembered energy so the enemy's loss from our hit is not read as an enemy
		// shot.
		lastEnergy -= 10;
	}
}

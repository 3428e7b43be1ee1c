/*
 * Runs real Robocode battles with jk.Machete as robot 0 and checks what it did from data a
 * listener gathers each turn. battle() writes a config whose development path includes
 * target/classes, runs the battle, and fills the fields powers, moved and firsts, which each test
 * then asserts on.
 */
package jk;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Test;

import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IBulletSnapshot;
import robocode.control.snapshot.ITurnSnapshot;

public class MacheteTest
{
	/**
	 * Round number to the sorted distinct powers of bullets in flight; sorted maps keep toString
	 * stable for the string compare below.
	 */
	TreeMap<Integer, TreeSet<Double>> powers = new TreeMap<>();
	boolean moved;
	int firsts;

	// A real battle in Robocode, robot 0 being jk.Machete from target/classes
	void battle(int rounds, String robots) throws Exception
	{
		File home = new File("target/robocode-test").getAbsoluteFile();
		new File(home, "config").mkdirs();
		Files.write(new File(home, "config/robocode.properties").toPath(), ("robocode.options.development.path="
				+ new File("target/classes").getAbsolutePath() + ",/usr/share/games/robocode/robots").getBytes());
		RobocodeEngine engine = new RobocodeEngine(home);
		engine.addBattleListener(new BattleAdaptor()
		{
			public void onTurnEnded(TurnEndedEvent e)
			{
				ITurnSnapshot t = e.getTurnSnapshot();
				// Sticky OR: one turn with nonzero velocity in any round sets it for the whole
				// battle.
				moved |= t.getRobots()[0].getVelocity() != 0;
				for(IBulletSnapshot b : t.getBullets())
					if(!b.isExplosion())
						powers.computeIfAbsent(t.getRound(), r -> new TreeSet<>()).add(b.getPower());
			}

			public void onBattleCompleted(BattleCompletedEvent e)
			{
				// Indexed results follow the robot order, so index 0 is Machete; firsts counts its
				// round wins.
				firsts = e.getIndexedResults()[0].getFirsts();
			}
		});
		// Passing true waits for the battle to end, so the fields are complete when battle
		// returns.
		engine.runBattle(new BattleSpecification(rounds, new BattlefieldSpecification(800, 600),
				engine.getLocalRepository(robots)), true);
		engine.close();
	}

	@Test
	public void fightsWithPowerTwoAndStandsStillWhenNotShotAt() throws Exception
	{
		battle(3, "jk.Machete*,sample.SittingDuck");
		assertEquals(3, firsts);
		assertEquals("{0=[2.0], 1=[2.0], 2=[2.0]}", powers.toString());
		assertFalse(moved);
	}

	@Test
	public void stepsAsideWhenShotAt() throws Exception
	{
		battle(1, "jk.Machete*,sample.Fire");
		assertTrue(moved);
	}

	@Test
	public void deathSwitchesOnFlatModeForLaterRounds() throws Exception
	{
		battle(2, "jk.Machete*,jk.Machete*");
		// Both robots are Machete, so each round's set mixes their bullets; round keys start at 0.
		assertTrue(powers.get(0).last() <= 2);
		assertTrue(powers.get(1).last() > 2);
	}
}

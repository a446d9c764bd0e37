// Fighter 类：人物的状态、动作帧推进、碰撞处理以及玩家输入与电脑决策。
public class Fighter
{

  // 状态 22：按 retreatFrames 推进帧，未到末帧时抬高 velY；结束后转入状态 23。
  public static void stepRetreat(Fighter me, Fighter enemy)
  {
    // Frame arrays keep their last usable index in element 0 and their frames at 1 to element 0,
    // so this test lets the step run until that index is reached.
    if (me.frameIndex < me.retreatFrames[0])
    {
      me.frameIndex++;
      me.frame = me.retreatFrames[me.frameIndex];
      // The retreat is entered at frame 1 from stepMove. If retreatFrames[0] is 4, the steps to
      // frames 2 and 3 each subtract 4 and the step to frame 4 does not, so velY drops by 8.
      if (me.frameIndex < me.retreatFrames[0])
        me.velY -= 4;
    } else
    {
      me.state = 23;
      // frameIndex 0 makes stepDive capture its target on its first call. It also lets update run
      // the dive at once instead of waiting 50 ms.
      me.frameIndex = 0;
    }
  }

  // 状态 21：按 strikeFrames 推进，首帧给出水平速度；对手处于状态 20 时扣体力。
  public static void stepKickDown(Fighter me, Fighter enemy)
  {
    // The attacker is held on the opponent's row for the whole move.
    me.posY = enemy.posY;
    if (me.frameIndex < me.strikeFrames[0])
    {
      me.frameIndex++;
      me.frame = me.strikeFrames[me.frameIndex];
      // Frame 1 only sets the push: +5 when facing 0 and -5 otherwise. Each later frame with the
      // opponent lying in state 20 shows its knockFrames[1] pose and costs it 5 energy, floored at
      // 0.
      if (me.frameIndex == 1)
      {
        if (me.facing == 0) me.velX = pushVelocity;
        else me.velX = (byte) (0 - pushVelocity);
      } else
      if (enemy.state == 20)
      {
        enemy.frameIndex = 1;
        enemy.frame = enemy.knockFrames[enemy.frameIndex];
        enemy.energy -= 5;
        if (enemy.energy < 0) enemy.energy = 0;
      }
    } else
    {
      // This runs on the call after the last frame. The attacker goes back to idle frame 1 and its
      // push stops.
      me.state = 0;
      me.frameIndex = 1;
      me.frame = idleFrames[me.frameIndex];
      me.velX = 0;
      // When the move ends, a downed opponent is put on the last knockdown frame.
      if (enemy.state == 20)
      {
        enemy.frameIndex = enemy.knockdownFrames[0];
        enemy.frame = enemy.knockdownFrames[enemy.frameIndex];
      }
    }
  }

  // 受击状态 14/15/27/28 的帧推进；结束后按体力回到待机或倒地不起（状态 40）。
  public static void stepHitReaction(Fighter me, Fighter enemy)
  {
    // A reaction ends on the call after frameIndex reaches element 0 of that state's own array.
    if ((me.state == 15 && me.frameIndex < me.jabFrames[0]) ||
        (me.state == 27 && me.frameIndex < me.kickFrames[0]) ||
        (me.state == 14 && me.frameIndex < me.hookFrames[0]) ||
        (me.state == 28 && me.frameIndex < me.fallFrames[0]))
    {
      me.frameIndex++;
      if (me.state == 15)
        me.frame = me.jabFrames[me.frameIndex];
      else if (me.state == 27)
        me.frame = me.kickFrames[me.frameIndex];
      else if (me.state == 14)
        me.frame = me.hookFrames[me.frameIndex];
      else
        me.frame = me.fallFrames[me.frameIndex];
      // On frames 2 and 3 of states 15 and 14, pushApart moves the victim back 4 each time, 8 in
      // all. States 27 and 28 stay in place.
      if ((me.frameIndex == 2 || me.frameIndex == 3) &&
          (me.state == 15 || me.state == 14))
        pushApart(me, enemy);
    } else
    {
      me.frameIndex = 1;
      // Any positive energy returns the fighter to idle. Zero or less leaves it in state 40 on
      // fallenFrames[1], and stepKnockedOut plays the rest from there.
      if (me.energy > 0)
      {
        me.state = 0;
        me.frame = idleFrames[me.frameIndex];
      } else
      {
        me.state = 40;
        me.frame = me.fallenFrames[me.frameIndex];
      }
    }
  }

  // 距离超过 14 时选状态 8，否则选状态 7。
  public static void chooseStance(Fighter me, Fighter enemy)
  {
    // A gap of 20 gives state 8, which stepBounce plays. A gap of 14 or less gives state 7, which
    // stepPunch plays.
    if (WWF.abs(me.posX - enemy.posX) > 14)
      me.state = 8;
    else me.state = 7;
    // frameIndex 0 lets update start the chosen move on its next call without the 50 ms wait.
    me.frameIndex = 0;
  }

  // 把位置限制在场内（左右各留 halfWidth），并与对手保持 halfWidth 的间距。
  public static void clampPosition(Fighter me, Fighter enemy)
  {
    // With the ropes at 42 and 175, this keeps posX within 52 to 165.
    int halfWidth = 10;
    me.velX = 0;
    // Example: posX 47 becomes 52, facing right. An opponent at 55 is closer than 10, so it is
    // moved to 62 and turned to face left.
    if (me.posX < roundLeft + halfWidth)
    {
      me.posX = roundLeft + halfWidth;
      me.facing = 0;
      if (WWF.abs(me.posX - enemy.posX) < halfWidth)
      {
        enemy.posX = me.posX + halfWidth;
        enemy.facing = 1;
      }
      // The early return means a left correction never goes on to the right-hand test.
      return;
    }
    if (me.posX > roundRight - halfWidth)
    {
      // Mirror case: 170 becomes 165, facing left, and an opponent within 10 is placed at 155.
      me.posX = roundRight - halfWidth;
      me.facing = 1;
      if (WWF.abs(me.posX - enemy.posX) < halfWidth)
      {
        enemy.posX = me.posX - halfWidth;
        enemy.facing = 0;
      }
    }
  }

  // 玩家输入：把按键映射到移动/攻击/防守/投技等动作，并写入 state。
  public static void decideAction(Fighter me, Fighter enemy)
  {
    // triggered records that a context move (climb, stomp or grab) was chosen. The plain key
    // switch below is then skipped.
    boolean triggered = false;
    // With no key read, or before countdownStage 3, a walking fighter (states 1 to 4) or a
    // guarding one (13) drops to state 0. For the player, a guard therefore ends as soon as no key
    // is read. Other moves keep playing.
    if ((WrestleCanvas.keyAction == -1 && WWF.pendingKey == -1) || WWF.countdownStage < 3)
    {
      if (me.state <= 4 || me.state == 13)
        me.state = 0;
    } else
    {
      // pendingKey keeps the first key read until update clears it after a step has run. Keys act
      // below only while the fighter is idle, in state 0.
      if (WWF.pendingKey == -1) WWF.pendingKey = WrestleCanvas.keyAction;
      if (me.state == 0)
      {
        // This needs key 5, an opponent in state 20 or 40, and a fighter standing outside 47 to
        // 170. The fighter is then moved onto the nearer rope, split at 110, and starts the climb,
        // state 34.
        if ((WWF.pendingKey == 5) &&
            (enemy.state == 20 || enemy.state == 40) &&
            ((me.posX < playAreaMinX) ||
             (me.posX > playAreaMaxX)))
        {
          if (me.posX < playMidX)
            me.posX = roundLeft;
          else me.posX = roundRight;
          me.state = 34;
          me.frameIndex = 0;
          triggered = true;
          WrestleCanvas.keyAction = -1;
        }
        if (!triggered && (WWF.pendingKey == 3 || WWF.pendingKey == 1 || WWF.pendingKey == 9 || WWF.pendingKey == 7))
        {
          if (enemy.state == 20)
          {
            // Reach extends to 22 (attackRange plus 12) from the opponent, and the fighter then
            // snaps to exactly 10 from it. Example: facing right with the opponent at 100, any
            // posX of 78 or more qualifies and becomes 90.
            if ((me.facing == 0 && me.posX >= enemy.posX - attackRange - 12 ||
                 me.facing == 1 && me.posX <= enemy.posX + attackRange + 12) &&
                WWF.abs(me.posY - enemy.posY) <= depthRange)
            {
              if (me.facing == 0) me.posX = enemy.posX - attackRange;
              else me.posX = enemy.posX + attackRange;
              me.state = 21;
              me.frameIndex = 0;
              WrestleCanvas.keyAction = -1;
              triggered = true;
            }
          } else if (WWF.abs(me.posX - enemy.posX) <= 22 &&
                     WWF.abs(me.posY - enemy.posY) <= depthRange &&
                     enemy.state <= 13)
          {
            // The fighter first joins the opponent's row. A grab is offered only in the top band
            // (below 144), or beyond 172 when resolveCollision reports the fighter itself against
            // a rope.
            me.posY = enemy.posY;
            // resolveCollision runs inside this condition whenever posY is 144 or more. It can
            // therefore move both fighters onto a rope even when no grab follows.
            if (me.posY < 144 || me.resolveCollision(me, enemy) == 2 && me.posY > 172)
            {
              // When the top band decided, the condition skipped resolveCollision, so this call
              // applies it. In the bottom case it repeats the same placement.
              me.resolveCollision(me, enemy);
              if (me.posY < 144)
              {
                me.posY = 140;
                enemy.posY = 139;
              } else
              {
                me.posY = playAreaMaxY;
                enemy.posY = playAreaMaxY - 1;
              }
              // State 9 is the grab (stepGrab). Both fighters are put one pixel apart vertically,
              // at the top or bottom limit.
              me.state = 9;
              me.frameIndex = 0;
              triggered = true;
              WrestleCanvas.keyAction = -1;
            }
          }
        }
        // Movement keys leave keyAction set, so the same key is read again once the fighter
        // returns to idle. Attack keys clear it, so one reading gives one move.
        if (triggered == false) switch (WWF.pendingKey)
        {
        default:
          break;
        case 1:
        case 3:
          // Attack keys need the opponent in a state below 13. Within 22 across and under 5 deep,
          // chooseAttack picks the move; otherwise the charge, state 5, is played.
          if (enemy.state < 13)
          {
            if (WWF.abs(me.posX - enemy.posX) < 22 && WWF.abs(me.posY - enemy.posY) < depthRange)
              chooseAttack(me, enemy);
            else me.state = 5;
            me.frameIndex = 0;
            WrestleCanvas.keyAction = -1;
          }
          break;
        // Key 2 maps to state 3, which update plays as stepMove(2), 2 pixels up per step. Key 8
        // maps to state 4, which moves down.
        case 2:
          me.state = 3;
          me.frameIndex = 0;
          break;
        // Key 6 maps to state 2, a 3-pixel step right through stepMove(6). Key 4 below maps to
        // state 1 for the left.
        case 6:
          me.state = 2;
          me.frameIndex = 0;
          break;
        case 8:
          me.state = 4;
          me.frameIndex = 0;
          break;
        case 4:
          me.state = 1;
          me.frameIndex = 0;
          break;
        case 5:
          // Key 5 with a live opponent enters the blocked pose state 13 at guard frame 2. The key
          // is not cleared here.
          if (enemy.energy > 0)
          {
            me.state = 13;
            me.frameIndex = 2;
            me.frame = me.guardFrames[me.frameIndex];
            WrestleCanvas.needsRedraw = true;
          }
          break;
        case 7:
          // Key 7 uses the shorter counterRange of 15. Closer than that, chooseCounter decides;
          // otherwise the fighter plays state 7 where it stands.
          if (enemy.state < 13)
          {
            if (WWF.abs(me.posX - enemy.posX) < counterRange && WWF.abs(me.posY - enemy.posY) < depthRange)
              chooseCounter(me, enemy);
            else me.state = 7;
            me.frameIndex = 0;
            WrestleCanvas.keyAction = -1;
          }
          break;
        case 9:
          // Key 9 in reach goes through chooseStance, which picks 8 or 7 by whether the gap
          // exceeds 14. Out of reach it plays state 8.
          if (enemy.state < 13)
          {
            if (WWF.abs(me.posX - enemy.posX) < 22 && WWF.abs(me.posY - enemy.posY) < depthRange)
              chooseStance(me, enemy);
            else me.state = 8;
            me.frameIndex = 0;
            WrestleCanvas.keyAction = -1;
          }
          break;
        }
      }
    }
  }

  // 电脑决策：按距离、随机数与对手状态选择走位/攻击/防守等。
  public static void aiDecide(Fighter me, Fighter enemy)
  {
    // acted stops later rules from replacing an earlier choice. The rule for a knocked-out
    // opponent sets state without checking acted, so it overrides the first rule.
    boolean acted = false;
    // Before countdownStage 3 nothing is chosen, and afterwards only an idle fighter (state 0)
    // decides.
    if (WWF.countdownStage < 3) return;
    if (me.state == 0)
    {
      // The first rule needs a gap of more than 22 and a draw within aggression. Inside 52 to 165,
      // or on a vertical limit (139 or 177), the fighter may back off. Elsewhere it walks toward
      // the nearer vertical limit.
      if (WWF.randomPercent() <= me.aggression && WWF.abs(me.posX - enemy.posX) > 22)
      {
        if (me.posX >= 52 && me.posX <= 165 || me.posY <= 139 || me.posY >= playAreaMaxY)
        {
          if (me.posX >= 52 && me.posX <= 165 || WWF.abs(enemy.posX - me.posX) > 20)
          {
            // Backing off happens only when the opponent is within 40 of the rope behind this
            // fighter. Facing 0 means the opponent is to the right, so state 1 walks left.
            // Example: an opponent at 80 is 38 from the rope at 42.
            if (me.facing == 0 && (enemy.posX - roundLeft) < 40)
            {
              me.state = 1;
              acted = true;
            } else if (me.facing == 1 && (roundRight - enemy.posX) < 40)
            {
              me.state = 2;
              acted = true;
            }
          }
        } else
        {
          // 158 is halfway between the limits 139 and 177. A fighter above it walks up (state 3);
          // otherwise it walks down (state 4).
          if (me.posY < 158) me.state = 3;
          else me.state = 4;
          acted = true;
        }
      }
      // Against a knocked-out opponent, the fighter first leaves the opponent's row. It then walks
      // to the rope on the opponent's side of 110, and climbs it (state 34) once there.
      if (enemy.state == 40)
      {
        if (WWF.abs(me.posY - enemy.posY) < depthRange)
        {
          // The fighter moves up unless the opponent's posY is 144 or less, in which case it moves
          // down.
          if (enemy.posY - depthRange > 139) me.state = 3;
          else me.state = 4;
        } else
        {
          if (enemy.posX < playMidX && me.posX > roundLeft) me.state = 1;
          else if (enemy.posX >= playMidX && me.posX < roundRight) me.state = 2;
          else
          {
            me.state = 34;
            me.frameIndex = 0;
          }
        }
        acted = true;
      }
      // The close-range rule needs under 22 across, under 5 deep, and a draw within attackChance.
      if (acted == false && WWF.abs(me.posX - enemy.posX) < 22 && WWF.abs(me.posY - enemy.posY) < depthRange &&
          WWF.randomPercent() <= me.attackChance)
      {
        if (enemy.state == 20)
        {
          // Against a lying opponent, after resolveCollision, a draw under 20 tries the rope
          // climb, but only outside 47 to 170. Any other draw stomps from exactly 10 in front.
          me.resolveCollision(me, enemy);
          if (WWF.randomPercent() < 20)
          {
            if (me.posX < playAreaMinX || me.posX > playAreaMaxX)
            {
              if (me.posX < playMidX)
                me.posX = roundLeft;
              else me.posX = roundRight;
              me.state = 34;
              me.frameIndex = 0;
              acted = true;
            }
          } else
          {
            if (me.facing == 0) me.posX = enemy.posX - attackRange;
            else me.posX = enemy.posX + attackRange;
            me.state = 21;
            me.frameIndex = 0;
            acted = true;
          }
        } else
        if (enemy.state < 13)
        {
          // The rope check runs only when the fighter is already on the same row. posY is then
          // copied, so the test below sees the opponent's row.
          if (WWF.abs(me.posY - enemy.posY) <= depthRange)
          {
            me.resolveCollision(me, enemy);
          }
          me.posY = enemy.posY;
          // This is the same split as the player's grab: middle rows attack, while the top band,
          // or the bottom with this fighter on a rope, grabs. Each test draws a fresh value, so a
          // later option is reached only when the earlier draws fail.
          if (me.posY >= 144 && (me.resolveCollision(me, enemy) != 2 || me.posY <= 172))
          {
            if (WWF.randomPercent() < 30 && WWF.abs(me.posX - enemy.posX) < counterRange)
              chooseCounter(me, enemy);
            else if (WWF.randomPercent() < 60)
              chooseStance(me, enemy);
            else chooseAttack(me, enemy);
          } else
          {
            // The placement matches the player's grab: rows 140 and 139 at the top, 177 and 176 at
            // the bottom.
            me.state = 9;
            if (me.posY < 144)
            {
              me.posY = 140;
              enemy.posY = 139;
            } else
            {
              me.posY = playAreaMaxY;
              enemy.posY = playAreaMaxY - 1;
            }
          }
          me.frameIndex = 0;
        }
        // A stomp roll that found no rope leaves state 0 and acted false, so the walking rules
        // below still run.
        if (me.state != 0) acted = true;
      }

      // With a depth gap of 5 or more, the fighter walks down (state 4) when at least 5 above the
      // opponent, and up otherwise.
      if (acted == false && WWF.abs(me.posY - enemy.posY) >= depthRange && WWF.randomPercent() <= me.aggression)
      {
        if (me.posY <= enemy.posY - depthRange)
          me.state = 4;
        else me.state = 3;
        acted = true;
      }

      // With more than 10 across, the fighter walks right (state 2) when left of the opponent's
      // posX minus 10, and left otherwise.
      if (acted == false && WWF.abs(me.posX - enemy.posX) > attackRange && WWF.randomPercent() <= me.aggression)
      {
        if (me.posX < enemy.posX - attackRange)
          me.state = 2;
        else me.state = 1;
      }

      if (me.state != 0) me.frameIndex = 0;
      // State 7 against an opponent outside 47 to 170 becomes a rope attack. The opponent is
      // pinned on its rope facing inward, and this fighter stands 10 in front on the same row.
      // Role 1 then plays state 6 and every other role grabs (state 9), without the row moves used
      // by the other grab paths.
      if (me.state == 7)
      {
        if (enemy.posX < playAreaMinX || enemy.posX > playAreaMaxX)
        {
          if (enemy.posX < playAreaMinX)
          {
            enemy.posX = roundLeft;
            enemy.facing = 0;
            me.posX = enemy.posX + attackRange;
            me.facing = 1;
            me.posY = enemy.posY;
          } else
          {
            enemy.posX = roundRight;
            enemy.facing = 1;
            me.posX = enemy.posX - attackRange;
            me.facing = 0;
            me.posY = enemy.posY;
          }
          if (me.role == 1)
            me.state = 6;
          else me.state = 9;
        } else
          me.state = 7;
      }
    }
  }

  // 状态 40：推进 fallenFrames 直到末帧并停在末帧。
  public static void stepKnockedOut(Fighter me, Fighter enemy)
  {
    // The fighter is clamped to 52 to 165 on every step, even while down.
    clampPosition(me, enemy);
    if (me.frameIndex < me.fallenFrames[0])
      me.frameIndex++;
    else me.frameIndex = me.fallenFrames[0];
    me.frame = me.fallenFrames[me.frameIndex];
  }

  // 恢复为普通站立状态。
  public final void resetToIdle(Fighter me)
  {
    // Only the fighter passed in is changed, never this object.
    me.state = 0;
    me.frameIndex = 1;
    me.frame = idleFrames[me.frameIndex];
  }

  // 状态 32：投摔；逐帧移动双方（对手处于状态 33），结束时对手扣体力并躺地（状态 20）。
  public static void stepThrow(Fighter me, Fighter enemy)
  {
    // The opponent's frameIndex mirrors the thrower's, so thrownFrames must be as long as
    // grabFrames. Each case below moves both fighters through the lift and slam.
    if (me.frameIndex < me.grabFrames[0])
    {
      me.frameIndex++;
      enemy.frameIndex = me.frameIndex;
      // The cases run in frame order, 1 to 8, however they are listed. Frame 7 and any other index
      // move nobody.
      switch (me.frameIndex)
      {
        default:
          break;
        // clampPosition acts on the thrower: it clears velX and may push the opponent 10 clear of
        // a rope-side thrower.
        case 6:
          enemy.posY += 8;
          if (me.facing == 0)
            enemy.posX -= 7;
          else
          {
            enemy.posX += 7;
            me.posX += 3;
          }

          if (me.facing == 0) enemy.hitDirection = 4;
          else enemy.hitDirection = 3;
          clampPosition(me, enemy);
          break;

        // At frame 5 the canvas scroll starts at speed 8, as on the other heavy landings in this
        // class.
        case 5:
          enemy.posY += 9;

          if (me.facing == 0)
          {
            enemy.posX -= 7;
          } else
          {
            me.posX += 4;
            enemy.posX += 7;
          }

          WrestleCanvas.scrollSpeed = 8;
          WrestleCanvas.scrolling = true;
          break;

        case 4:
          enemy.posY += 9;

          if (me.facing == 0)
          {
            enemy.posX -= 8;
            me.posX -= 4;
          } else
          {
            me.posX += 6;
            enemy.posX += 8;
          }

          break;

        // The opponent is carried over the thrower. Example, facing 0: after frame 1 the opponent
        // is at 100 and the thrower at 90. Frames 3 to 6 move the opponent 32 left to 68 and the
        // thrower 6 left to 84.
        case 3:
          enemy.posY -= 20;

          if (me.facing == 0)
          {
            me.posX -= 2;
            enemy.posX -= 10;
          } else
          {
            me.posX += 3;
            enemy.posX += 10;
          }

          break;

        // Frame 8 sets the same hitDirection pair that stepKnockdown sets when a fighter lies
        // down.
        case 8:
          if (me.facing == 0) enemy.hitDirection = 2;
          else enemy.hitDirection = 1;
          break;

        // Frames 2 to 6 move the opponent's row by -6, -20, +9, +9 and +8. It ends 10 above where
        // frame 1 left it, if grabFrames[0] reaches 6.
        case 2:
          enemy.posY -= 6;
          break;

        // On frame 1 the opponent enters state 33, and the thrower takes posY one greater. At the
        // bottom limit 177 the opponent is first raised by 1. Facing 0 leaves a gap of 10. Facing
        // 1 places the thrower 10 away and then moves the opponent 2 toward it, leaving a gap of
        // 8.
        case 1:
          enemy.state = 33;

          if (enemy.posY < playAreaMaxY)
          {
            me.posY = enemy.posY + 1;
          } else
          {
            enemy.posY--;
            me.posY = enemy.posY + 1;
          }

          if (me.facing == 0)
          {
            enemy.posX -= 2;
            me.posX = enemy.posX - 10;
          } else
          {
            me.posX = enemy.posX + 10;
            enemy.posX += 2;
          }

          break;
      }

      // Both frames are read after the switch, and thrownFrames uses the thrower's index.
      me.frame = me.grabFrames[me.frameIndex];
      enemy.frame = enemy.thrownFrames[enemy.frameIndex];
    } else
    {
      me.state = 0;
      me.frameIndex = 1;
      me.frame = idleFrames[me.frameIndex];
      enemy.frameIndex = 1;
      // The 25 is not floored, so energy can drop below 0 here. stepGetUp only checks for a
      // positive value. startTimer then sets how long the opponent stays down.
      enemy.energy -= 25;
      enemy.state = 20;
      startTimer(enemy);
    }
  }

  // 状态 6/7/11/12 的攻击帧推进；到出招帧时判定命中或被对手挡住（状态 13）。
  public static void stepPunch(Fighter me, Fighter enemy)
  {
    // Each of the four states walks its own array. The move ends on the call after the last frame,
    // which also clears velX.
    if (((me.state == 7) && (me.frameIndex < me.blockFrames[0])) ||
        ((me.state == 6) && me.frameIndex < me.throwFrames[0] ||
         (me.state == 11) && me.frameIndex < me.punchFrames[0]) ||
        ((me.state == 12) && me.frameIndex < me.spinFrames[0]))
    {
      me.frameIndex++;
      if (me.state == 7) me.frame = me.blockFrames[me.frameIndex];
      else if (me.state == 6) me.frame = me.throwFrames[me.frameIndex];
      else if (me.state == 12) me.frame = me.spinFrames[me.frameIndex];
      else me.frame = me.punchFrames[me.frameIndex];
    } else
    {
      me.state = 0;
      me.frameIndex = 1;
      me.frame = idleFrames[me.frameIndex];
      me.velX = 0;
    }

    // The strike lands on the call that reaches the last frame. State 12 strikes one frame
    // earlier, at spinFrames[0] minus 1. Sprite values are compared, so an earlier frame holding
    // the same value would also strike.
    if ((me.state == 7) ||
        (me.state == 6) ||
        (me.state == 11) ||
        (me.state == 12))
    {
      if (((me.state == 7) && me.frame == me.blockFrames[me.blockFrames[0]]) ||
          ((me.state == 6) && me.frame == me.throwFrames[me.throwFrames[0]]) ||
          ((me.state == 11) && me.frame == me.punchFrames[me.punchFrames[0]]) ||
          ((me.state == 12) && me.frame == me.spinFrames[me.spinFrames[0] - 1]))
      {
        // The strike reaches under 16 across and under 5 deep, and only opponents in states up to
        // 13 can be struck.
        if (WWF.abs(me.posX - enemy.posX) < 16 &&
            WWF.abs(me.posY - enemy.posY) < depthRange &&
            enemy.state <= 13)
        {
          me.resolveCollision(me, enemy);
          if (me.state == 6 && me.role == 2)
            if (me.facing == 0) me.velX = 3;
            else me.velX = (byte) -3;
          me.posY = enemy.posY;
          // The defender blocks on a draw at or below its blockChance, or when it is already
          // guarding.
          if (WWF.randomPercent() > enemy.blockChance && enemy.state != 13)
          {
            // A hit from more than 10 away runs resolveCollision again and repeats role 2's
            // forward push.
            if (WWF.abs(me.posX - enemy.posX) > attackRange)
            {
              me.resolveCollision(me, enemy);
              if (me.state == 6 && me.role == 2)
                me.velX = me.facing == 0 ? (byte) 3 : (byte) -3;
            }
            enemy.frameIndex = 1;
            // A guarding opponent was already sent to the block branch, so this passes only for
            // state 0 or below. An idle opponent with 66 or more energy staggers. One that was
            // walking or attacking, or was hit by state 12, is knocked down (state 16).
            if ((enemy.energy >= 66) && ((enemy.state <= 0) || (enemy.state >= 13)) && me.state != 12)
            {
              // Within 2 of either rope (42 to 44 or 173 to 175) the stagger is state 27,
              // elsewhere 15. Both start on jabFrames[1], and stepHitReaction then plays
              // kickFrames for 27.
              if ((enemy.posX >= 173 && enemy.posX <= roundRight) ||
                  (enemy.posX >= roundLeft && enemy.posX <= 44))
              {
                enemy.state = 27;
              } else
                enemy.state = 15;

              enemy.frame = enemy.jabFrames[enemy.frameIndex];
            } else
            {
              enemy.state = 16;
              enemy.frame = enemy.knockdownFrames[enemy.frameIndex];
            }

            enemy.energy -= 15;
            if (enemy.energy < 0) enemy.energy = 0;
          } else
          {
            // On a block the defender slides 8 away from the attacker. If that would cross the
            // rope, the attacker slides back 8 instead.
            enemy.state = 13;
            if (me.facing == 0)
            {
              if (enemy.posX + 8 <= roundRight) enemy.posX += 8;
              else me.posX -= 8;
            } else if (enemy.posX - 8 >= roundLeft) enemy.posX -= 8;
            else me.posX += 8;
          }
        }
      }
    }

    // A blocking opponent is redrawn every call: guard frame 1 against state 12, guard frame 2
    // otherwise.
    if (enemy.state == 13)
    {
      if (me.state == 12) enemy.frameIndex = 1;
      else enemy.frameIndex = 2;
      enemy.frame = enemy.guardFrames[enemy.frameIndex];
    }
  }

  // 状态 9：抓住对手；对手可能挣脱（状态 13），否则被抓住（状态 29），结束时对手被击倒。
  public static void stepGrab(Fighter me, Fighter enemy)
  {
    if (me.frameIndex < me.dodgeFrames[0])
    {
      me.frameIndex++;
      me.frame = me.dodgeFrames[me.frameIndex];
      // A draw under blockChance puts the opponent in guard while the grab goes on. On the next
      // frame that guard makes this branch reset the grabber, so a slip ends the grab one frame
      // later. An opponent already guarding ends it at once.
      if (enemy.state != 29 &&
          (WWF.randomPercent() < enemy.blockChance || enemy.state == 13))
      {
        if (enemy.state == 13)
          me.resetToIdle(me);
        enemy.state = 13;
        enemy.frameIndex = 1;
        enemy.frame = enemy.guardFrames[enemy.frameIndex];
      } else
      {
        // Once held in state 29, the opponent skips the escape test for the rest of the grab. It
        // is kept 10 in front of the grabber.
        enemy.velX = 0;
        enemy.state = 29;
        // The held opponent's frame tracks the grabber's frame index, so heldFrames must be at
        // least as long as dodgeFrames.
        enemy.frameIndex = me.frameIndex;
        enemy.frame = enemy.heldFrames[enemy.frameIndex];
        if (me.facing == 0)
          enemy.posX = me.posX + 10;
        else enemy.posX = me.posX - 10;
      }
    } else
    {
      // Only an opponent still held when the frames run out loses 15 energy and is knocked down.
      me.resetToIdle(me);
      if (enemy.state == 29)
      {
        enemy.energy -= 15;
        enemy.state = 16;
        enemy.frameIndex = 1;
        enemy.frame = enemy.knockdownFrames[enemy.frameIndex];
      }
    }
  }

  // 状态 23：朝对手位置飞扑（每轴最多 40），落点命中则压制对手，否则自己摔倒。
  public static void stepDive(Fighter me, Fighter enemy)
  {
    if (me.frameIndex < me.diveFrames[0])
    {
      // On the first call the target is the opponent's current spot, limited to 40 per axis.
      // Horizontally the limit applies only in the facing direction. Example: from 60 facing
      // right, an opponent at 120 gives targetX 100.
      if (me.frameIndex == 0)
      {
        me.targetX = enemy.posX;
        me.targetY = enemy.posY;
        // Below 139 only travel toward larger posY is limited; otherwise only travel toward
        // smaller posY.
        if (me.posY < 139)
        {
          if (me.targetY - me.posY > 40)
            me.targetY = me.posY + 40;
        } else
        {
          if (me.posY - me.targetY > 40)
            me.targetY = me.posY - 40;
        }
        if ((me.facing == 0) && (me.targetX - me.posX > 40))
          me.targetX = me.posX + 40;
        else if ((me.facing == 1) && (me.posX - me.targetX > 40))
          me.targetX = me.posX - 40;
        me.velY -= 4;
      }
      me.frameIndex++;
      // Frame 2 makes one 10-pixel hop toward targetX, if the hop does not overshoot it. It also
      // lowers velY by 6 more.
      if (me.frameIndex == 2)
      {
        if (me.facing == 0)
        {
          if (me.posX + 10 < me.targetX)
            me.posX += 10;
        } else if (me.posX - 10 > me.targetX)
          me.posX -= 10;
        me.velY -= 6;
      }
      me.frame = me.diveFrames[me.frameIndex];
    }
    // This block also runs on the call that advances to frame 3. It repeats each call only while
    // the step above stops advancing, that is when diveFrames[0] is 3. Frames 4 to 6 come from the
    // branches below.
    if (me.frameIndex == 3)
    {
      // X closes by 10 per call and stops 4 short of targetX. Y closes by 10 and lands exactly.
      // Example: posX 60 toward 85 goes 70, 80, then 81.
      if (me.posX < me.targetX)
      {
        if (me.posX + 10 < me.targetX - 4)
          me.posX += 10;
        else me.posX = me.targetX - 4;
      } else if (me.posX > me.targetX)
        if (me.posX - 10 > me.targetX + 4)
          me.posX -= 10;
        else me.posX = me.targetX + 4;
      if (me.posY < me.targetY)
      {
        if (me.posY + 10 <= me.targetY)
          me.posY += 10;
        else me.posY = me.targetY;
      } else if (me.posY > me.targetY)
        if (me.posY - 10 >= me.targetY)
          me.posY -= 10;
        else me.posY = me.targetY;
      // Landing needs X within 4 of targetX and Y equal. The strike then checks the opponent's
      // current spot: 10 or less across, 5 or less deep.
      if (me.posX >= me.targetX - 4 &&
          me.posX <= me.targetX + 4 && me.posY == me.targetY)
      {
        if (WWF.abs(me.posX - enemy.posX) <= attackRange &&
            WWF.abs(me.posY - enemy.posY) <= depthRange)
        {
          me.resolveCollision(me, enemy);
          me.state = 17;
          me.frameIndex = 1;
          me.frame = me.getUpFrames[me.frameIndex];
          enemy.frameIndex = 1;
          // A guarding opponent, or a standing one on a draw within half its blockChance, reverses
          // the result. The diver then goes down with 10 energy lost and the opponent guards.
          // Anything other than a lying opponent is knocked down.
          if (enemy.state == 20)
          {
            enemy.frame = enemy.knockFrames[enemy.frameIndex];
            // stateDelay counts from stateStartTime, so the elapsed time plus 300 leaves a lying
            // opponent 300 ms more from now.
            enemy.stateDelay = System.currentTimeMillis() -
                enemy.stateStartTime + 300L;
            enemy.energy -= 30;
          } else if (enemy.state == 13 ||
                     (enemy.state < 13 &&
                      WWF.randomPercent() <= enemy.blockChance / 2))
          {
            me.state = 20;
            me.frameIndex = 1;
            me.frame = me.fallenFrames[me.fallenFrames[0]];
            me.energy -= 10;
            WrestleCanvas.scrollSpeed = 8;
            WrestleCanvas.scrolling = true;
            enemy.state = 13;
          } else
          {
            enemy.state = 16;
            enemy.frame = enemy.knockdownFrames[enemy.frameIndex];
            enemy.energy -= 30;
          }
          // These 30 points come off on every landing in reach, after the branch. A lying or
          // knocked-down opponent loses 60 in all, and a guarding one 30.
          WrestleCanvas.scrollSpeed = 8;
          WrestleCanvas.scrolling = true;
          enemy.energy -= 30;
        } else
        {
          // A landing out of reach is a crash: frame 4 and 10 energy lost. The next two calls play
          // frames 5 and 6 and end in state 20.
          me.frameIndex = 4;
          me.frame = me.diveFrames[me.frameIndex];
          me.hitDirection = me.facing == 0 ? (byte) 4 : (byte) 3;
          me.energy -= 10;
          WrestleCanvas.scrollSpeed = 8;
          WrestleCanvas.scrolling = true;
        }
        me.velX = 0;
        me.velY = 0;
      }
    } else if (me.frameIndex == 4)
    {
      me.frameIndex = 5;
      me.frame = me.diveFrames[me.frameIndex];
    } else if (me.frameIndex == 5)
    {
      me.frameIndex = 6;
      me.frame = me.diveFrames[me.frameIndex];
      me.state = 20;
      me.hitDirection = me.facing == 0 ? (byte) 2 : (byte) 1;
    }
    if (enemy.state == 13)
    {
      enemy.frameIndex = 2;
      enemy.frame = enemy.guardFrames[enemy.frameIndex];
    }
  }

  // 状态 16：被击倒的帧推进（后退、弹起、推开对手），结束时进入躺地状态 20。
  public static void stepKnockdown(Fighter me, Fighter enemy)
  {
    if (me.frameIndex < me.knockdownFrames[0])
    {
      me.frameIndex++;
      // Frame 2 slides the fighter 8 away from the side it faces, unless that would cross a rope,
      // and sets velY to -8. Frame 3 zeroes velY.
      if (me.frameIndex == 2)
      {
        if (me.facing == 0)
        {
          if (me.posX - 8 >= roundLeft)
            me.posX -= 8;
        } else if (me.posX + 8 <= roundRight)
          me.posX += 8;
        me.velY = -8;
      } else if (me.frameIndex == 3)
      {
        me.velY = 0;
      } else if (me.frameIndex == 4)
      {
        // Frame 4 keeps the opponent at least 10 in front, when that spot is inside the ropes.
        if (me.facing == 0)
        {
          if (enemy.posX - me.posX < 10 && me.posX + 10 <= roundRight)
            enemy.posX = me.posX + 10;
        } else if (me.posX - enemy.posX < 10 && me.posX - 10 >= roundLeft)
          enemy.posX = me.posX - 10;
      }
      // On the second-to-last frame the canvas scroll starts and the fighter is clamped to 52 to
      // 165.
      if (me.frameIndex == me.knockdownFrames[0] - 1)
      {
        WrestleCanvas.scrollSpeed = 8;
        WrestleCanvas.scrolling = true;
        clampPosition(me, enemy);
      }
    } else
    {
      if (me.facing == 0) me.hitDirection = 2;
      else me.hitDirection = 1;
      me.state = 20;
      // frameIndex stays on the last frame, so the final pose of knockdownFrames is what is shown
      // while lying in state 20.
      me.frameIndex = me.knockdownFrames[0];
      startTimer(me);
    }
    me.frame = me.knockdownFrames[me.frameIndex];
  }

  // 躺地结束：有体力则起身（状态 17），否则倒地不起（状态 40）。
  public static void stepGetUp(Fighter me, Fighter enemy)
  {
    // update calls this only after stateDelay has passed or frameIndex is 0.
    clampPosition(me, enemy);
    if (me.energy > 0)
    {
      me.hitDirection = 0;
      me.state = 17;
      me.frameIndex = 1;
      me.frame = me.getUpFrames[me.frameIndex];
    } else
    {
      me.state = 40;
      me.frameIndex = 1;
      me.frame = me.fallenFrames[me.frameIndex];
    }
  }

  // 状态 38：终结动作；玩家一方按剩余时间记奖励分，播完后对手倒地不起、体力清零。
  public static void stepFinish(Fighter me, Fighter enemy)
  {
    // The setup runs only on the first call. Later loops restart at frame 2 and skip it.
    if (me.frameIndex == 1)
    {
      // Only the side whose role equals leftFighter scores, and only when phase is 3 or
      // wrestler1.role equals champion. Example: a countdown of 25 gives 250.
      if (me.role == WrestleCanvas.leftFighter && WWF.countdown > 0)
        if (WWF.phase == 3 || WWF.wrestler1.role == WWF.champion)
          WWF.timeBonus = WWF.countdown * 10;
      me.velX = 0;
      me.velY = 0;
      // X snaps to 213 when the fighter is right of 110 and to 12 otherwise, both beyond the
      // ropes.
      if (me.posX > playMidX) me.posX = 213;
      else me.posX = 12;
      // A row below 162 is set to 162. Otherwise half of (posY minus 162) is taken off, so 170
      // becomes 166.
      if (me.posY < 162) me.posY = 162;
      else
        me.posY -= (me.posY - playAreaMaxY + 15) / 2;
    }
    // After the last frame the opponent is knocked out with 0 energy. The animation restarts at
    // frame 2, so it repeats while state 38 lasts.
    if (me.frameIndex < me.finishFrames[0]) me.frameIndex++;
    else
    {
      enemy.state = 40;
      enemy.energy = 0;
      me.frameIndex = 2;
    }
    me.frame = me.finishFrames[me.frameIndex];
  }

  // 状态 34：在场边上下，视对手状态转入飞身（35）、飞扑（23）或回到待机。
  public static void stepClimb(Fighter me, Fighter enemy)
  {
    // The pose alternates between frame climbFrames[0] and frame 1. Each switch back to frame 1
    // sets posY to 140.
    if (me.frameIndex == me.climbFrames[0])
    {
      me.frameIndex = 1;
      me.posY = 140;
    } else me.frameIndex = me.climbFrames[0];
    me.frame = me.climbFrames[me.frameIndex];
    // velX is 4 pointing away from the ring: positive on the right rope, negative elsewhere.
    if (me.posX == roundRight) me.velX = 4;
    else me.velX = -4;
    if (enemy.state == 20 || enemy.state == 40)
    {
      // With the opponent down, velY falls by 1 each step until it is below -20. From 0, the leap
      // starts on the 22nd step, with velY -34 and velX -8 on the left rope or 8 on the right.
      if (24 + me.velY < 4)
      {
        me.state = 35;
        me.velY = -34;
        if (me.posX == roundLeft) me.velX = -8;
        else me.velX = 8;
        me.frameIndex = 1;
        me.frame = me.leapFrames[me.frameIndex];
      } else me.velY--;
    } else
    if (me.velY < -13)
      me.velY++;
    else if (me.velY == -13)
    {
      // With the opponent up, velY climbs by 1 to -13. At -13 the fighter dives (state 23) if the
      // opponent is more than 20 away; otherwise velY rises by 2 per step from -12 to -4.
      if (WWF.abs(enemy.posX - me.posX) > 20)
      {
        me.state = 23;
        me.frameIndex = 0;
        me.frame = me.diveFrames[1];
      } else me.velY++;
    } else if (me.velY < -3) me.velY += 2;
    else
    {
      // At -3 or above the fighter is back inside: idle on row 161 with velocities cleared. A
      // close opponent is pushed 10 ahead. Example: from -12 the steps run -10, -8, -6, -4, -2,
      // then this branch.
      me.velX = 0;
      me.velY = 0;
      me.state = 0;
      me.frameIndex = 1;
      me.posY = 161;
      me.frame = idleFrames[me.frameIndex];
      if (WWF.abs(me.posX - enemy.posX) < attackRange)
      {
        if (me.facing == 0)
          enemy.posX = me.posX + 10;
        else
          enemy.posX = me.posX - 10;
      }
    }
  }

  // 移动一步：keyDirection 为 4/6/2/8（左/右/上/下），受场地边界与对手阻挡；在场边可转入状态 22。
  public static void stepMove(int keyDirection, Fighter me, Fighter enemy)
  {
    boolean stopped = false;
    boolean blocked = false;
    // Walking toward the facing side, or vertically, plays walkFrames forward. Walking backward
    // plays them in reverse, starting at the last frame from index 0. Running off either end sets
    // stopped, yet the step below still moves.
    if ((me.facing == 0 && keyDirection != 4)
        || (me.facing == 1 && keyDirection != 6))
    {
      if (me.frameIndex < me.walkFrames[0])
      {
        me.frameIndex++;
        me.frame = me.walkFrames[me.frameIndex];
      } else stopped = true;
    } else
    {
      if (me.frameIndex == 0) me.frameIndex = me.walkFrames[0];
      else if (me.frameIndex > 0) me.frameIndex--;
      me.frame = me.walkFrames[me.frameIndex];
      if (me.frameIndex == 0) stopped = true;
    }
    if (keyDirection == 4)
    {
      // Leaving through the left rope needs a live opponent more than 20 away, posX under 47, and
      // a row below 144 or above 172. The fighter is set on the rope at row 139 or 177 with an
      // outward velX, then retreats (state 22).
      if (enemy.energy > 0 && me.posX < playAreaMinX && WWF.abs(enemy.posX - me.posX) > 20 &&
          (me.posY < 144 || me.posY > 172))
      {
        me.state = 22;
        me.frameIndex = 1;
        me.frame = me.retreatFrames[me.frameIndex];
        me.posX = roundLeft;
        if (me.posY < 144)
        {
          me.posY = 139;
          me.velX = -3;
        } else
        {
          me.posY = playAreaMaxY;
          me.velX = -2;
        }
      } else
      if (me.posX - 3 < roundLeft)
      {
        me.posX = roundLeft;
        stopped = true;
      } else
      if (me.facing == 1 && me.posX - 3 < enemy.posX + attackRange &&
          WWF.abs(me.posY - enemy.posY) < depthRange && enemy.state != 40)
      {
        // Walking into an opponent that is not knocked out stops the walk and sets blocked. This
        // happens when the new X is within 10 of it and the rows are under 5 apart.
        stopped = true;
        blocked = true;
      } else
        me.posX -= 3;
    } else if (keyDirection == 6)
    {
      if (enemy.energy > 0 && me.posX > playAreaMaxX && (me.posY < 144 || me.posY > 172) &&
          (enemy.posX - me.posX > 20 || enemy.posX - me.posX < -20))
      {
        me.state = 22;
        me.frameIndex = 1;
        me.frame = me.retreatFrames[me.frameIndex];
        me.posX = roundRight;
        if (me.posY < 144)
        {
          me.posY = 139;
          me.velX = 3;
        } else
        {
          me.posY = playAreaMaxY;
          me.velX = 2;
        }
      } else
      if (me.posX + 3 > roundRight)
      {
        me.posX = roundRight;
        stopped = true;
      } else
      if (me.facing == 0 && me.posX + 3 > enemy.posX - attackRange &&
          me.posY > enemy.posY - depthRange && me.posY < enemy.posY + depthRange &&
          enemy.state != 40)
      {
        stopped = true;
        blocked = true;
      } else
        me.posX += 3;
    } else if (keyDirection == 2)
    {
      // Up steps are 2 pixels and stop at 139.
      if (me.posY - 2 < 139)
      {
        stopped = true;
        me.posY = 139;
      } else
      if (me.posX > enemy.posX - attackRange && me.posX < enemy.posX + attackRange &&
          me.posY - 2 > enemy.posY - depthRange && me.posY - 2 < enemy.posY + depthRange &&
          enemy.state != 40)
      {
        // A vertical step is blocked when the opponent is within 10 across and the new row would
        // be within 5.
        stopped = true;
        blocked = true;
      } else
        me.posY -= 2;
    } else if (keyDirection == 8)
    {
      // Down steps stop at playAreaMaxY, 177.
      if (me.posY + 2 > playAreaMaxY)
      {
        stopped = true;
        me.posY = playAreaMaxY;
      } else
      if (me.posX > enemy.posX - attackRange && me.posX < enemy.posX + attackRange &&
          me.posY + 2 > enemy.posY - depthRange && me.posY + 2 < enemy.posY + depthRange &&
          enemy.state != 40)
      {
        stopped = true;
        blocked = true;
      } else
        me.posY += 2;
    }
    if (stopped)
    {
      me.state = 0;
      me.frameIndex = 1;
      me.frame = idleFrames[me.frameIndex];
    }
    if (blocked)
    {
      // A blocked fighter is set exactly 10 from the opponent. If the fighter is within 10 of the
      // rope behind it, it goes on that rope and the opponent is placed 10 away instead.
      if (me.facing == 0)
      {
        if (me.posX - attackRange >= roundLeft)
          me.posX = enemy.posX - attackRange;
        else
        {
          me.posX = roundLeft;
          enemy.posX = me.posX + attackRange;
        }
      } else if (me.posX + attackRange <= roundRight)
        me.posX = enemy.posX + attackRange;
      else
      {
        me.posX = roundRight;
        enemy.posX = me.posX - attackRange;
      }
      // The rows close by halves, this fighter first and then the opponent using the new gap.
      // Example: 170 and 166 become 168 and 167. A gap of 1 is left unchanged.
      me.posY -= (me.posY - enemy.posY) / 2;
      enemy.posY += (me.posY - enemy.posY) / 2;
    }
  }

  // 状态 5：冲撞；按 stepVelocity 移动，撞到场边则自己倒地，末帧时判定命中。
  public static void stepLunge(Fighter me, Fighter enemy)
  {
    // The call that reaches the last frame still runs the charge and the hit test. Only the next
    // call resets to idle.
    if (me.frameIndex < me.shoveFrames[0])
    {
      me.frameIndex++;
      me.frame = me.shoveFrames[me.frameIndex];
    } else if (me.frameIndex == me.shoveFrames[0])
    {
      me.resetToIdle(me);
      me.stepVelocity = 0;
    }
    if (me.state != 0)
    {
      // stepVelocity holds 8 toward the facing side for the whole charge and is added to posX on
      // each call. It is cleared whenever the charge ends.
      if (me.stepVelocity == 0)
        if (me.facing == 0) me.stepVelocity = 8;
        else me.stepVelocity = -8;
      me.posX += me.stepVelocity;
      // Running past a rope leaves the charger on it, knocked down from frame 2.
      if (me.posX < roundLeft)
      {
        me.posX = roundLeft;
        me.state = 16;
        me.frameIndex = 2;
        me.frame = me.knockdownFrames[me.frameIndex];
        me.stepVelocity = 0;
      } else if (me.posX > roundRight)
      {
        me.posX = roundRight;
        me.state = 16;
        me.frameIndex = 2;
        me.frame = me.knockdownFrames[me.frameIndex];
        me.stepVelocity = 0;
      }
      // Passing through the opponent swaps both facings, so the pair still face each other.
      if (me.facing == 0 && me.posX > enemy.posX)
      {
        me.facing = 1;
        enemy.facing = 0;
      } else if (me.facing == 1 && me.posX < enemy.posX)
      {
        me.facing = 0;
        enemy.facing = 1;
      }
    }
    if (me.state == 5 &&
        me.frame == me.shoveFrames[me.shoveFrames[0]] &&
        WWF.abs(me.posX - enemy.posX) < 27 &&
        WWF.abs(me.posY - enemy.posY) < depthRange &&
        enemy.state <= 13)
    {
      me.posY = enemy.posY;
      // An opponent more than 23 away is pulled to 23 in front.
      if (WWF.abs(me.posX - enemy.posX) > 23)
        if (me.facing == 0)
        {
          enemy.posX = me.posX + 10 + 13;
        } else enemy.posX = me.posX - 10 - 13;
      // The opponent blocks on a draw within half its blockChance, or when already guarding.
      // Example: a blockChance of 60 blocks on draws of 30 or less. A blocked charge knocks the
      // charger down instead.
      if (WWF.randomPercent() > enemy.blockChance / 2 && enemy.state != 13)
      {
        enemy.state = 16;
        enemy.frameIndex = 1;
        enemy.frame = enemy.knockdownFrames[enemy.frameIndex];
        enemy.energy -= 30;
        if (enemy.energy < 0) enemy.energy = 0;
        me.stepVelocity = 0;
      } else
      {
        me.state = 16;
        me.frameIndex = 2;
        me.frame = me.knockdownFrames[me.frameIndex];
        enemy.state = 13;
        me.stepVelocity = 0;
      }
    }
    if (enemy.state == 13)
    {
      enemy.frameIndex = 2;
      enemy.frame = enemy.guardFrames[enemy.frameIndex];
    }
  }

  // 选择普通攻击：按场边位置、角色与距离挑选攻击状态。
  public static void chooseAttack(Fighter me, Fighter enemy)
  {
    // Result 1 (opponent on a rope) gives the throw, state 32. Result 2 (this fighter on a rope)
    // picks by role. Otherwise the gap decides.
    byte clampResult = me.resolveCollision(me, enemy);
    me.posY = enemy.posY;
    if (clampResult == 1)
      me.state = 32;
    else if (clampResult == 2)
    {
      // A role outside 0 to 3 leaves state unchanged. From both callers that is state 0.
      if (me.role == 0)
        me.state = 12;
      else if (me.role == 1)
        me.state = 10;
      else if (me.role == 2)
      {
        me.state = 6;
        // Role 2 is moved to 10 away from the opponent, but only when already closer than
        // counterRange.
        if (WWF.abs(me.posX - enemy.posX) < counterRange)
          if (me.facing == 0) me.posX = enemy.posX - 10;
          else me.posX = enemy.posX + 10;
      } else if (me.role == 3)
        me.state = 5;
    } else if (WWF.abs(me.posX - enemy.posX) < counterRange)
    {
      // In the open, a gap under 15 gives state 11 for roles below 3 and state 10 for role 3. A
      // wider gap charges with state 5.
      if (me.role < 3)
        me.state = 11;
      else if (me.role == 3)
        me.state = 10;
    } else me.state = 5;
    me.frameIndex = 0;
  }

  // 状态 17：起身；结束后与对手拉开距离，并在上下过近时把两人分开。
  public static void stepSeparate(Fighter me, Fighter enemy)
  {
    // getUpFrames has two slots, so element 0 can be at most 1. Callers start at frame 1, so with
    // element 0 at 1 the fighter stands on its first step.
    if (me.frameIndex < me.getUpFrames[0])
    {
      me.frameIndex++;
      me.frame = me.getUpFrames[me.frameIndex];
    } else
    {
      me.hitDirection = 0;
      me.state = 0;
      me.frameIndex = 1;
      me.frame = idleFrames[me.frameIndex];
      // i widens the spacing to 14. The fighter is placed on the side the opponent faces; if that
      // would cross a rope, the opponent moves instead. Example: an opponent at 100 facing 1 puts
      // the fighter at 86.
      int i = 4;
      if (WWF.abs(me.posX - enemy.posX) < 10 + i)
        if (enemy.facing == 1)
        {
          if (enemy.posX - 10 - i >= roundLeft)
            me.posX = enemy.posX - 10 - i;
          else enemy.posX = me.posX + 10 + i;
        } else if (enemy.posX + 10 + i <= roundRight)
          me.posX = enemy.posX + 10 + i;
        else enemy.posX = me.posX - 10 - i;
    }
    // This runs on every state 17 call. Rows closer than 5 spread by 3 each. Example: 160 and 158
    // become 163 and 155.
    if (WWF.abs(me.posY - enemy.posY) < depthRange)
    {
      if (enemy.posY < me.posY)
      {
        me.posY += 3;
        enemy.posY -= 3;
      } else
      {
        me.posY -= 3;
        enemy.posY += 3;
      }
      // A row past a limit (139 or 177) is pinned there, and the other fighter is set 6 rows away.
      if (me.posY < 139)
      {
        me.posY = 139;
        enemy.posY = me.posY + 6;
      } else if (enemy.posY < 139)
      {
        enemy.posY = 139;
        me.posY = enemy.posY + 6;
      } else if (me.posY > playAreaMaxY)
      {
        me.posY = playAreaMaxY;
        enemy.posY = me.posY - 6;
      } else if (enemy.posY > playAreaMaxY)
      {
        enemy.posY = playAreaMaxY;
        me.posY = enemy.posY - 6;
      }
    }
  }

  // 状态 8/10 的攻击帧推进；到出招帧时判定命中或被对手挡住（状态 13）。
  public static void stepBounce(Fighter me, Fighter enemy)
  {
    // As in stepPunch, the strike comes on the call that reaches the last frame, and the move ends
    // on the next call.
    if ((me.state == 8 && me.frameIndex < me.lungeFrames[0]) ||
        (me.state == 10 && me.frameIndex < me.boxFrames[0]))
    {
      me.frameIndex++;
      if (me.state == 8) me.frame = me.lungeFrames[me.frameIndex];
      else me.frame = me.boxFrames[me.frameIndex];
    } else
    {
      me.state = 0;
      me.frameIndex = 1;
      me.frame = idleFrames[me.frameIndex];
    }
    if (me.state == 8 ||
        me.state == 10)
    {
      if (me.state == 8 && me.frame == me.lungeFrames[me.lungeFrames[0]] ||
          me.state == 10 && me.frame == me.boxFrames[me.boxFrames[0]])
      {
        // The strike reaches under 25 across and under 5 deep.
        if (WWF.abs(me.posX - enemy.posX) < 25 &&
            WWF.abs(me.posY - enemy.posY) < depthRange)
        {
          if (enemy.state <= 13)
          {
            me.posY = enemy.posY;
            // The defender blocks on a draw below blockChance, or when already guarding. It slides
            // 8, or the attacker does when the rope is in the way.
            if (WWF.randomPercent() < enemy.blockChance || enemy.state == 13)
            {
              enemy.state = 13;
              if (me.facing == 0)
              {
                if (enemy.posX + 8 <= roundRight)
                  enemy.posX += 8;
                else me.posX -= 8;
              } else if (enemy.posX - 8 >= roundLeft)
                enemy.posX -= 8;
              else me.posX += 8;
            } else
            {

              // Guarding was handled above, so only an idle opponent (state 0 or below) with 66 or
              // more energy staggers. Others are knocked down.
              if (enemy.energy >= 66 && (enemy.state <= 0 || enemy.state >= 13))
              {
                enemy.frameIndex = 1;
                // In the middle (45 to 172) the stagger is 14 after state 8 or for role 1, and 15
                // otherwise. Near a rope the opponent is pulled within 16 and gets 28 or 27 by the
                // same test. Each hit costs 20 energy, floored at 0.
                if (enemy.posX < 173 && enemy.posX > 44)
                {
                  if (me.state == 8 || me.role == 1)
                  {
                    enemy.state = 14;
                    enemy.frame = enemy.hookFrames[enemy.frameIndex];
                  } else
                  {
                    enemy.state = 15;
                    enemy.frame = enemy.jabFrames[enemy.frameIndex];
                  }

                } else
                {
                  if (WWF.abs(me.posX - enemy.posX) > 16)
                  {
                    if (me.facing == 0)
                    {
                      enemy.posX = me.posX + 10 + 6;
                    } else enemy.posX = me.posX - 10 - 6;
                  }

                  if (me.state == 8 || me.role == 1)
                  {
                    enemy.state = 28;
                    enemy.frame = enemy.fallFrames[enemy.frameIndex];
                  } else
                  {
                    enemy.state = 27;
                    enemy.frame = enemy.kickFrames[enemy.frameIndex];
                  }

                }

              } else
              {
                enemy.state = 16;
                enemy.frameIndex = 1;
                enemy.frame = enemy.knockdownFrames[enemy.frameIndex];
              }

              enemy.energy -= 20;
              if (enemy.energy < 0) enemy.energy = 0;
            }

          } else if (enemy.state == 13)
          {
            enemy.frameIndex = 1;
            enemy.frame = enemy.guardFrames[enemy.frameIndex];
          }

        }

      }

    }

    // In any blocked outcome this step, the opponent shows guard frame 1.
    if (enemy.state == 13)
    {
      enemy.frameIndex = 1;
      enemy.frame = enemy.guardFrames[enemy.frameIndex];
    }

  }

  // 状态 35：按 frameOffsets 设水平速度并逐步下落，着地后转入状态 38。
  public static void stepLeap(Fighter me, Fighter enemy)
  {
    // velX comes from frameOffsets row frameIndex minus 1. At or left of 110 the left column is
    // negated; otherwise the right column is used. Example: frame 1 gives -12 on the left side and
    // 16 on the right.
    if (me.posX <= playMidX)
      me.velX = (byte) -frameOffsets[me.frameIndex - 1][0];
    else me.velX = frameOffsets[me.frameIndex - 1][1];
    // velY goes -20, -16, -12, then at frame 4 rises by 8 per call: -4, then 4. That ends the leap
    // with velY at 0. Only rows 0 to 3 of frameOffsets are read.
    if (me.frameIndex == 1)
    {
      me.frameIndex = 2;
      me.velY = -20;
    } else if (me.frameIndex == 2)
    {
      me.frameIndex = 3;
      me.velY += 4;
    } else if (me.frameIndex == 3)
    {
      me.frameIndex = 4;
      me.velY += 4;
    } else if (me.frameIndex == 4)
    {
      me.velY += 8;
      if (me.velY >= 0)
      {
        me.velY = 0;
        me.state = 38;
        me.frameIndex = 1;
        // The first finish frame is read from the opponent's finishFrames at the opponent's
        // frameIndex. From the next step, stepFinish reads this fighter's own finishFrames.
        me.frame = enemy.finishFrames[enemy.frameIndex];
      }
    }
    if (me.state == 35)
      me.frame = me.leapFrames[me.frameIndex];
  }

  // 回合开始时的初始化；电脑一方的各项几率随 roundCount 与 phase 提高。
  public final void initRound(boolean isPlayer, byte role)
  {
    int level = roundCount;
    int base = 5;
    this.role = role;
    // The computer starts at X 121 facing left, the player at 99 facing right, both on row 161.
    if (!isPlayer)
      posX = 121;
    else posX = 99;
    posY = 161;
    if (isPlayer)
    {
      facing = 0;
      blockChance = 0;
      aggression = 0;
      attackChance = 0;
    } else
    {
      facing = 1;
      // When level is positive, phase 1 or 4 lowers it by one, and phase 3 or 5 raises it by one.
      if (level > 0)
      {
        if (WWF.phase != 1 && WWF.phase != 4)
        {
          if (WWF.phase == 3 || WWF.phase == 5)
            level++;
        } else level--;
      }
      int skill;
      // skill rises 10 per level to 45 at level 4, then 5 per level to 75 at level 9. It then
      // rises 1 per level from 80 at level 10 to 99 at level 29, and stays 99 from level 30.
      // Examples: level 3 gives 35 and level 7 gives 65.
      if (level < 5)
        skill = base + level * 10;
      else if (level < 10)
        skill = base + (50 + (level - 5) * 5);
      else if (level < 30)
        skill = base + (75 + (level - 10));
      else skill = 99;
      // A nonzero first option adds 10 only while skill is under 90, so 82 becomes 92 but 90 stays
      // 90.
      if (skill < 90 && WrestleCanvas.optionIndex[0] != 0)
        skill += 10;
      // With skill 92 this gives attackChance 92, blockChance 69 and aggression 52.
      attackChance = skill;
      blockChance = skill * 3 / 4;
      aggression = skill / 2 + 6;
    }
    hitDirection = 0;
    state = 0;
    frameIndex = 1;
    frame = idleFrames[frameIndex];
    energy = 200;
    velX = 0;
    velY = 0;
    idleTicks = 0;
    stateDelay = 0L;
    stateStartTime = System.currentTimeMillis() - 1L;
    energyTick = System.currentTimeMillis() - 1L;
  }

  // 按朝向后退 4，限制在场内，并与对手保持 10 的间距。
  public static void pushApart(Fighter me, Fighter enemy)
  {
    // The fighter moves 4 backward: left when facing 0, right when facing 1.
    int step = 4;
    if (me.facing == 0)
      step = -4;
    me.posX += step;
    if (me.posX < roundLeft)
      me.posX = roundLeft;
    else if (me.posX > roundRight)
      me.posX = roundRight;
    // The opponent is kept 10 ahead even after the rope clamp.
    if (WWF.abs(me.posX - enemy.posX) < attackRange)
    {
      if (me.facing == 0)
        enemy.posX = me.posX + attackRange;
      else enemy.posX = me.posX - attackRange;
    }
  }

  // 任一方靠近场边时把两人贴到边上并面对面；返回 1（对手在边）、2（自己在边）或 0。
  public final byte resolveCollision(Fighter me, Fighter enemy)
  {
    byte result = 0;
    // Near a rope means below 47 or above 170. The opponent is tested first, so when both are near
    // ropes the result is 1. Example: an opponent at 45 goes to 42 and this fighter to 52.
    if (enemy.posX < roundLeft + 5)
    {
      enemy.posX = roundLeft;
      me.posX = enemy.posX + attackRange;
      result = 1;
    } else if (enemy.posX > roundRight - 5)
    {
      enemy.posX = roundRight;
      me.posX = enemy.posX - attackRange;
      result = 1;
    } else if (me.posX < roundLeft + 5)
    {
      me.posX = roundLeft;
      enemy.posX = me.posX + attackRange;
      result = 2;
    } else if (me.posX > roundRight - 5)
    {
      me.posX = roundRight;
      enemy.posX = me.posX - attackRange;
      result = 2;
    }
    // Facing is reset only when something moved, based on the new X values.
    if (result != 0)
    {
      if (me.posX > enemy.posX)
      {
        me.facing = 1;
        enemy.facing = 0;
      } else
      {
        me.facing = 0;
        enemy.facing = 1;
      }
    }
    return result;
  }

  // 选择近身攻击：按场边位置与角色挑选攻击状态。
  public static void chooseCounter(Fighter me, Fighter enemy)
  {
    byte clampResult = me.resolveCollision(me, enemy);
    me.posY = enemy.posY;
    // Result 1 gives state 6, except role 2, which plays state 10 from 13 away. Result 2 gives 6
    // for roles 0 and 1, 11 for role 3, and 10 for role 2 with the opponent moved 13 away.
    // Otherwise state 7 is played.
    if (clampResult == 1)
    {
      if (me.role != 2)
        me.state = 6;
      else if (me.role == 2)
      {
        me.state = 10;
        if (me.facing == 0)
          me.posX = enemy.posX - 10 - 3;
        else me.posX = enemy.posX + 10 + 3;
      }
    } else if (clampResult == 2)
    {
      if (me.role == 0 || me.role == 1)
          me.state = 6;

      else if (me.role == 2)
      {
        me.state = 10;
        if (me.facing == 0)
          enemy.posX = me.posX + 10 + 3;
        else enemy.posX = me.posX - 10 - 3;
      } else if (me.role == 3)
        me.state = 11;
    } else me.state = 7;
    me.frameIndex = 0;
  }

  // 单人物每帧更新：处理输入或电脑决策、回复体力，再按 state 推进对应动作。
  public static void update(Fighter me, Fighter enemy)
  {

    boolean tick = false;
    // The gates are measured from stateStartTime, which resets only when a step runs. Most states
    // step every 50 ms. Grabs, throws, hit reactions and knockouts step every 100 ms, and a guard
    // lasts 750 ms. A frameIndex of 0 bypasses each gate.
    boolean stepDue = System.currentTimeMillis() - me.stateStartTime > 50L;
    boolean slowStepDue = System.currentTimeMillis() - me.stateStartTime > 100L;
    boolean blockDone = System.currentTimeMillis() - me.stateStartTime > 750L;

    if (me.posY > 188)
      me.posY = 188;
    // Only the side whose role matches WrestleCanvas.leftFighter reads keys. The other side asks
    // aiDecide, and only once the 50 ms gate has passed.
    if (me.role == WrestleCanvas.leftFighter)
    {
      decideAction(me, enemy);
    } else if (stepDue)
    {
      aiDecide(me, enemy);
    }
    // Energy regains one point, only while it is between 1 and 199. This happens every 800 ms for
    // the side whose role is rightFighter, or every 400 ms for any fighter lying in state 20.
    if (((System.currentTimeMillis() - me.energyTick > 800L &&
          me.role == WrestleCanvas.rightFighter) || (me.state == 20 &&
                                       System.currentTimeMillis() - me.energyTick > 400L)) &&
        (me.energy < 200 && me.energy > 0))
    {
      me.energy++;
      me.energyTick = System.currentTimeMillis();
    }
    switch (me.state)
    {
      case 0:
        if (me.posX < enemy.posX)
          me.facing = 0;
        else me.facing = 1;
        me.frameIndex = 1;
        // frameIndex was just set to 1, so only stepDue decides whether this branch runs.
        if (stepDue || me.frameIndex == 0)
        {

          // Only the key-reading side counts idle ticks. Every tenth tick adds one energy, and
          // each tick is over 50 ms apart, so this gives at most one point per 500 ms.
          if (me.role == WrestleCanvas.leftFighter)
            me.idleTicks++;
          if (me.idleTicks > 9)
          {
            if ((me.energy < 200) && (me.energy > 0))
              me.energy++;
            me.idleTicks = 0;
          }
          tick = true;
          me.velX = 0;
        }
        me.frame = idleFrames[me.frameIndex];
        break;
      case 1:
        if (!stepDue && me.frameIndex != 0) break;
        stepMove(4, me, enemy);
        tick = true;
        break;
      case 2:
        if (!stepDue && me.frameIndex != 0) break;
        stepMove(6, me, enemy);
        tick = true;
        break;
      case 3:
        if (!stepDue && me.frameIndex != 0) break;
        stepMove(2, me, enemy);
        tick = true;
        break;
      case 4:
        if (!stepDue && me.frameIndex != 0) break;
        stepMove(8, me, enemy);
        tick = true;
        break;
      case 5:
        if (!stepDue && me.frameIndex != 0) break;
        stepLunge(me, enemy);
        tick = true;
        break;
      case 6:
      case 7:
      case 11:
      case 12:
        if (!stepDue && me.frameIndex != 0) break;
        stepPunch(me, enemy);
        tick = true;
        break;
      case 8:
      case 10:
        if (!stepDue && me.frameIndex != 0) break;
        stepBounce(me, enemy);
        tick = true;
        break;
      case 9:
        if (!slowStepDue && me.frameIndex != 0) break;
        stepGrab(me, enemy);
        tick = true;
        break;
      case 13:
        // The player's keyAction is cleared when the guard ends, so key 5 must be read again to
        // guard again.
        if (!blockDone && me.frameIndex != 0) break;
        me.state = 0;
        me.frameIndex = 1;
        me.frame = idleFrames[me.frameIndex];
        tick = true;
        if (me.role == WrestleCanvas.leftFighter)
        {
          WrestleCanvas.keyAction = -1;
        }
        break;
      case 14:
      case 15:
      case 27:
      case 28:
        if (!slowStepDue && me.frameIndex != 0) break;
        stepHitReaction(me, enemy);
        tick = true;
        break;
      case 16:
        if (!stepDue && me.frameIndex != 0) break;
        stepKnockdown(me, enemy);
        tick = true;
        break;
      case 17:
        if (!stepDue && me.frameIndex != 0) break;
        stepSeparate(me, enemy);
        tick = true;
        break;
      case 20:
        // This branch never sets tick, so stateStartTime keeps the time startTimer gave it and the
        // full stateDelay passes. While the canvas scroll speed is above 0, after 50 ms the
        // latched key is dropped and a redraw is requested.
        if (System.currentTimeMillis() - me.stateStartTime <= me.stateDelay && me.frameIndex != 0)
        {
          if (System.currentTimeMillis() - me.stateStartTime > 50L && WrestleCanvas.scrollSpeed > 0)
          {
            WWF.pendingKey = -1;
            WrestleCanvas.needsRedraw = true;
          }
          break;
        }
        stepGetUp(me, enemy);
        tick = true;
        break;
      case 21:
        if (!stepDue && me.frameIndex != 0) break;
        stepKickDown(me, enemy);
        tick = true;
        break;
      case 22:
        if (!stepDue && me.frameIndex != 0) break;
        stepRetreat(me, enemy);
        tick = true;
        break;
      case 23:
        if (!stepDue && me.frameIndex != 0) break;
        stepDive(me, enemy);
        tick = true;
        break;
      case 32:
        if (!slowStepDue && me.frameIndex != 0) break;
        stepThrow(me, enemy);
        tick = true;
        break;
      case 34:
        if (!stepDue && me.frameIndex != 0) break;
        stepClimb(me, enemy);
        tick = true;
        break;
      case 35:
        if (!stepDue && me.frameIndex != 0) break;
        stepLeap(me, enemy);
        tick = true;
        break;
      case 38:
        if (!stepDue && me.frameIndex != 0) break;
        stepFinish(me, enemy);
        tick = true;
        break;
      case 40:
        if (!slowStepDue && me.frameIndex != 0) break;
        stepKnockedOut(me, enemy);
        tick = true;
        break;
      default:
        break;
    }
    // After the step, any fighter in state 4 or below turns to face the opponent.
    if (me.state <= 4)
    {
      if (me.posX < enemy.posX)
        me.facing = 0;
      else me.facing = 1;
    }
    // Any step clears the latched key, requests a redraw and restarts the timing gates.
    if (tick)
    {
      WWF.pendingKey = -1;
      WrestleCanvas.needsRedraw = true;
      me.stateStartTime = System.currentTimeMillis();
    }
  }

  // 按体力随机决定躺地时间 stateDelay，并从现在开始计时。
  public static void startTimer(Fighter f)
  {
    // The base is 3000 ms. Lower energy makes a longer wait likelier and larger. Above 100, a
    // first draw over 90 gives 3500 plus ten times a second draw. Above 50, over 75 gives 3500
    // plus fifteen times. Otherwise over 50 gives 3500 plus twenty times. Example: energy 40 with
    // a second draw of 40 gives 4300.
    if (f.energy > 100)
    {
      if (WWF.randomPercent() > 90)
        f.stateDelay = 3500 + WWF.randomPercent() * 10;
      else f.stateDelay = 3000L;
    } else if (f.energy > 50)
    {
      if (WWF.randomPercent() > 75)
        f.stateDelay = 3500 + WWF.randomPercent() * 15;
      else f.stateDelay = 3000L;
    } else if (WWF.randomPercent() > 50)
      f.stateDelay = 3500 + WWF.randomPercent() * 20;
    else f.stateDelay = 3000L;
    f.stateStartTime = System.currentTimeMillis();
  }

  public SpriteLoader frameData = new SpriteLoader();
  /**
   * posX is measured so that the ropes sit at 42 and 175.
   */
  public int posX;
  /**
   * Walking keeps posY within 139 to 177, and update caps it at 188.
   */
  public int posY;
  public byte velX;
  public byte velY;
  /**
   * targetX and targetY hold the dive landing spot, set on the dive's first call.
   */
  public int targetX;
  public int targetY;
  public int screenX;
  public int screenY;
  /**
   * blockChance, aggression and attackChance are compared with WWF.randomPercent(). All three are
   * 0 for the player.
   */
  public int blockChance;
  public int aggression;
  public int attackChance;
  /**
   * Energy starts each round at 200. Regain stops below 200 and never lifts a fighter from 0.
   */
  public int energy;
  public byte titleDefenses;
  public int idleTicks;
  /**
   * hitDirection is 0 when cleared, 1 or 2 while lying, and 3 or 4 during throws and dive crashes,
   * chosen by facing.
   */
  public byte hitDirection;
  /**
   * stateDelay is the time in milliseconds to stay in state 20, counted from stateStartTime.
   */
  public long stateDelay;
  /**
   * role is compared with leftFighter and rightFighter, and selects moves in chooseAttack and
   * chooseCounter.
   */
  public byte role;
  public int state;
  /**
   * frame holds the sprite value read from the current frame array.
   */
  public int frame;
  /**
   * facing is 0 when the opponent is to the right and 1 when it is to the left.
   */
  public int facing;
  /**
   * frameIndex 0 marks a move just chosen, which update runs without waiting.
   */
  public int frameIndex;
  public static int roundCount;
  public int stepVelocity;
  public boolean timedOutStanding;
  public long stateStartTime = System.currentTimeMillis() - 1L;
  public long energyTick = stateStartTime;
  /**
   * frameOffsets gives one row of horizontal leap speeds per leap frame. The left column is
   * negated on the left half.
   */
  public static byte frameOffsets[][] = {
      { 12, 16},
      { 15, 20},
      { 16, 20},
      { 16, 20},
      { 16, 20}
  };
  public byte spriteIndex[] = new byte[70];
  public byte spriteOffsetX[] = new byte[70];
  /**
   * idleFrames is static, so every fighter shares it. The idle pose is at index 1.
   */
  public static final byte idleFrames[];
  /**
   * In every frame array, element 0 must stay below the array length. These 5 slots allow at most
   * 4 walk frames.
   */
  public byte walkFrames[] = new byte[5];
  public byte guardFrames[] = new byte[3];
  public byte blockFrames[] = new byte[4];
  public byte jabFrames[] = new byte[5];
  public byte climbFrames[] = new byte[3];
  public byte kickFrames[] = new byte[5];
  public byte punchFrames[] = new byte[4];
  public byte knockdownFrames[] = new byte[6];
  public byte lungeFrames[] = new byte[4];
  public byte hookFrames[] = new byte[4];
  public byte fallFrames[] = new byte[4];
  public byte getUpFrames[] = new byte[2];
  public byte strikeFrames[] = new byte[4];
  public byte retreatFrames[] = new byte[5];
  public byte diveFrames[] = new byte[7];
  public byte shoveFrames[] = new byte[4];
  public byte throwFrames[] = new byte[4];
  public byte boxFrames[] = new byte[4];
  public byte fallenFrames[] = new byte[9];
  public byte dodgeFrames[] = new byte[7];
  public byte heldFrames[] = new byte[7];
  public byte knockFrames[] = new byte[2];
  public byte grabFrames[] = new byte[9];
  public byte spinFrames[] = new byte[4];
  public byte thrownFrames[] = new byte[9];
  public byte leapFrames[] = new byte[5];
  public byte finishFrames[] = new byte[13];

  private static final byte pushVelocity = 5;

  /**
   * The ropes are at 42 and 175. clampPosition keeps fighters 10 inside them, and resolveCollision
   * treats 5 inside as on the rope.
   */
  private static final byte roundLeft = 42;
  private static final int roundRight = 175;

  /**
   * Standing outside playAreaMinX to playAreaMaxX (47 to 170) allows the climb, the ring exit and
   * the rope attack.
   */
  private static final byte playAreaMinX = roundLeft + 5;
  private static final int playAreaMaxX = 170;
  /**
   * playAreaMaxY is the bottom row limit. The top limit is the literal 139.
   */
  private static final int playAreaMaxY = 177;

  /**
   * Fighters count as on the same row when under depthRange, 5, apart.
   */
  private static final byte depthRange = 5;
  /**
   * attackRange, 10, is the spacing most moves leave between the two fighters.
   */
  private static final byte attackRange = 10;
  /**
   * playMidX splits choices between the left and right rope.
   */
  private static final int playMidX = 110;

  private static final int counterRange = 15;

  static {
    idleFrames = new byte[2];
    // Element 0 set to 1 gives idleFrames a single frame, at index 1.
    idleFrames[0] = 1;
  }

}

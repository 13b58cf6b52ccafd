/*
 * Exercises the game's Facebook share and invite, Facebook's data-use limit, a rewarded video and
 * event reporting through MainActivity under Robolectric. The share and the invite leave as
 * ACTION_SEND intents from the stub dialogs and are read back from the shadow activity. A share's
 * result is fed back with receiveResult; through CallbackManager it reaches the game as
 * onSocialFacebookShare. Reported events are read as lines logged under bfgGameReporting and
 * bfgHasOffers, and each ends with the rave id and the reporting user id.
 */
package com.telvator.sirmatchgoogle;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocialTest
{
    @Test
    public void aShareThatSucceedsAndOneThatIsCancelledReachTheGame() throws Exception
    {
        ShadowActivity game = shadowOf(Game.start().get());

        MainActivity.facebookShare("Title", "Text", "https://example.com/i.png", "https://example.com/level");
        // The share intent carries the content URL as its text; the title and image are not in it.
        Intent send = game.getNextStartedActivityForResult().intent;
        assertEquals("https://example.com/level", send.getStringExtra(Intent.EXTRA_TEXT));
        // RESULT_OK goes to the callback's onSuccess, and the game gets true.
        game.receiveResult(send, Activity.RESULT_OK, null);
        MainActivity.facebookShare("Title", "Text", "https://example.com/i.png", "https://example.com/level");
        // Each share starts its own intent, and RESULT_CANCELED goes to onCancel, which the game
        // gets as false.
        game.receiveResult(game.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertEquals(Arrays.asList("onSocialFacebookShare(true)", "onSocialFacebookShare(false)"), Game.received());
    }

    @Test
    public void anInviteSendsTheAppLink() throws Exception
    {
        ShadowActivity game = shadowOf(Game.start().get());

        MainActivity.facebookShowInvites();

        // The invite is started without asking for a result, so getNextStartedActivity finds it,
        // not the ForResult variant.
        assertEquals("https://fb.me/APP_LINK_ID", game.getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void thePolicyFlowLimitsFacebookWhenTargetedAdsAreNotAccepted() throws Exception
    {
        MainActivity game = Game.start().get();

        // In a fresh run targeted ads have not been accepted, so startup turns Facebook's event
        // and data-use limit on.
        assertTrue(FacebookSdk.getLimitEventAndDataUsage(game));
    }

    @Test
    public void aRewardedVideosEndReachesTheGameAndIsReported() throws Exception
    {
        Game.start();
        assertTrue(MainActivity.vungleIsAdPlayable());

        MainActivity.vunglePlayAd();
        MainActivity.logRewardedVideoSeen("shop");

        assertEquals(Arrays.asList("vungleOnAdEnd(true)"), Game.received());
        String raveId = MainActivity.raveGetId();
        // No reporting user id has been set yet, so the line carries userId=0.
        assertTrue(Game.log("bfgGameReporting").contains("rewardedVideo provider=vungle placement=shop raveId=" + raveId + " userId=0"));
    }

    @Test
    public void reportedEventsCarryTheirFieldsTheRaveIdAndTheUserId() throws Exception
    {
        Game.start();
        String raveId = MainActivity.raveGetId();

        // The user id set here appears on every later line, HasOffers ones included.
        MainActivity.setReportingUserId("42");
        MainActivity.logCustomEvent("level_won", "5", "3", "castle", "fast", "gold", "{\"stars\":3}");
        MainActivity.playhavenPlacement("more_games");
        MainActivity.hasOffersEvent("tutorial_done");

        List<String> events = Game.log("bfgGameReporting");
        // The JSON data {"stars":3} is logged in map form, {stars=3}.
        assertEquals("event name=level_won value=5 level=3 details1=castle details2=fast details3=gold data={stars=3} raveId="
                + raveId + " userId=42", events.get(0));
        assertEquals("placement name=more_games raveId=" + raveId + " userId=42", events.get(1));
        assertEquals(Arrays.asList("event name=tutorial_done raveId=" + raveId + " userId=42"), Game.log("bfgHasOffers"));
    }

    @Test
    public void aCustomEventDefaultsEmptyValueAndLevelAndDropsARepeatedDetail() throws Exception
    {
        Game.start();
        // Empty value and level become 0 and 1, and a details3 equal to details2 is dropped to
        // null. Data that is not JSON logs as null.
        MainActivity.logCustomEvent("opened", "", "", "menu", "same", "same", "not json");
        // ExternalTools takes value and level as ints, and its "{}" data stays {}.
        ExternalTools.logCustomEvent("closed", 2, 4, "menu", "same", "same", "{}");

        List<String> events = Game.log("bfgGameReporting");
        assertTrue(events.get(0).startsWith("event name=opened value=0 level=1 details1=menu details2=same details3=null data=null "));
        assertTrue(events.get(1).startsWith("event name=closed value=2 level=4 details1=menu details2=same details3=null data={} "));
    }
}

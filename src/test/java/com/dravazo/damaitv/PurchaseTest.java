/*
 * Checks the subscription gate on channels and albums, and the two store paths that can open it.
 * refused presses a tile, expects the "订阅提示" dialog with the same screen still on top after 500
 * ms, and closes the dialog with the given button. "取消" only dismisses it, while "确定" starts a
 * purchase. Amazon answers are built with the SDK's builders and passed to a
 * LivePurchasingListener wrapped around the screen's LiveIapManager, which is fetched by
 * reflection. Google billing is the local Billing binder, registered with the shadow package
 * manager and application. DamaiTVApp.isFree is read as the paid state afterwards.
 */
package com.dravazo.damaitv;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;

import com.amazon.device.iap.internal.model.ProductDataResponseBuilder;
import com.amazon.device.iap.internal.model.PurchaseResponseBuilder;
import com.amazon.device.iap.internal.model.ReceiptBuilder;
import com.amazon.device.iap.internal.model.UserDataBuilder;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.RequestId;
import com.dravazo.damaitv.activity.DetailActivity;
import com.dravazo.damaitv.activity.HomeActivity;
import com.dravazo.damaitv.activity.LiveFullActivity;
import com.dravazo.damaitv.amazonplayer.exoplayer.OnePlayerActivity;
import com.dravazo.damaitv.bean.LiveBean;
import com.dravazo.damaitv.googlepay.IInAppBillingService;
import com.dravazo.damaitv.googlepay.IabHelperObject;
import com.dravazo.damaitv.iap.LiveIapManager;
import com.dravazo.damaitv.iap.LivePurchasingListener;
import com.dravazo.damaitv.iap.MySku;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The purchase check, Amazon IAP and Google billing. This machine has neither store: every user is
 * unpaid, and only the tests' own receipt or purchase result makes one paid.
 */
@RunWith(DeviceRunner.class)
public class PurchaseTest {

    private final Device device = new Device();
    private final Remote remote = new Remote(device);

    /** CENTER on the tile opens the VIP dialog and starts no playback; the dialog is then left with its button. */
    private void refused(String tile, String button) {
        // Remembered so the assertion shows that no player or other screen was pushed by the
        // press.
        Activity screen = device.top();
        remote.press(tile);
        device.waitFor(() -> remote.shows("订阅提示"));
        // The 500 ms run gives any playback start time to show up before the screen is compared.
        device.run(500);
        assertEquals(screen, device.top());
        remote.press(button);
        device.waitFor(() -> !remote.shows("订阅提示"));
    }

    private List<String> grid() {
        return Device.texts(device.top().findViewById(R.id.content_list));
    }

    private void plays(String channel) {
        remote.press(channel);
        device.waitFor(() -> device.top() instanceof OnePlayerActivity);
        assertEquals(channel, ((LiveBean) device.top().getIntent().getSerializableExtra("LiveBean")).getTvName());
    }

    private static PurchaseResponse answer(PurchaseResponse.RequestStatus status, String sku) {
        // With a sku, the response carries a subscription receipt dated a minute earlier. With
        // null, it has no receipt, as for the FAILED answer.
        return new PurchaseResponseBuilder().setRequestId(new RequestId()).setRequestStatus(status)
                .setUserData(new UserDataBuilder().setUserId("viewer").setMarketplace("US").build())
                .setReceipt(sku == null ? null : new ReceiptBuilder().setReceiptId("r1").setSku(sku)
                        .setProductType(ProductType.SUBSCRIPTION).setPurchaseDate(new Date(System.currentTimeMillis() - 60000)).build())
                .build();
    }

    /** The SDK's answer on this machine, handed to the host's manager: no product and no user. */
    private void noProduct(Object host, String managerField) {
        // Each host keeps its manager in its own field: liveIapManager on the Live tab,
        // searchIapManager on the Search tab and sampleIapManager on DetailActivity.
        LiveIapManager manager = ReflectionHelpers.getField(host, managerField);
        new LivePurchasingListener(manager).onProductDataResponse(new ProductDataResponseBuilder()
                .setRequestId(new RequestId()).setRequestStatus(ProductDataResponse.RequestStatus.FAILED).build());
    }

    private Fragment tab() {
        // The tab currently shown in Home's R.id.content container.
        return device.top().getFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void anUnpaidUserMeetsTheVipDialogOnChannelsAndNonFreeAlbumsWhileFreeAlbumsPlay() {
        remote.home(0, "综合频道");
        // The manager gets the FAILED product answer before any tile is pressed.
        noProduct(tab(), "liveIapManager");
        refused("综合频道", "取消");

        // the full channel list of a type, as its "more" tile opens it
        Application app = RuntimeEnvironment.getApplication();
        // NEW_TASK is needed because the activity is started from the application context. Type 3
        // is passed as channelTypeId.
        app.startActivity(new Intent(app, LiveFullActivity.class).putExtra("channelTypeId", 3).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        device.waitFor(() -> device.top() instanceof LiveFullActivity);
        // a move on the list of types loads the channels of the one selected
        device.key(KeyEvent.KEYCODE_DPAD_DOWN);
        device.waitFor(() -> !grid().isEmpty());
        refused(grid().get(0), "取消");
        device.key(KeyEvent.KEYCODE_BACK);
        device.waitFor(() -> device.top() instanceof HomeActivity);

        // Searching "ws" finds "北京卫视", and the gate applies to search results too.
        remote.tab(3, "热门推荐");
        remote.press("W");
        remote.press("S");
        device.waitFor(() -> remote.shows("北京卫视"));
        noProduct(tab(), "searchIapManager");
        refused("北京卫视", "取消");

        remote.tab(1, "长夜将明");
        remote.press("长夜将明");
        device.waitFor(() -> device.top() instanceof DetailActivity && remote.shows("孤岛来信"));
        noProduct(device.top(), "sampleIapManager");
        // The detail page's "订阅后播放" button is gated. Picking "孤岛来信" and then "播放" plays the local
        // stream while isFree stays false.
        refused("订阅后播放", "取消");
        remote.press("孤岛来信");
        device.waitFor(() -> remote.shows("播放"));
        remote.press("播放");
        device.waitFor(() -> device.top() instanceof OnePlayerActivity && "http://127.0.0.1:8080/video.m3u8".equals(device.playing()));
        assertFalse(DamaiTVApp.isFree);
    }

    @Test
    public void amazonBuyAsksTheSdkAndOnlyAReceiptForTheSubscriptionOpensTheGate() {
        remote.home(0, "综合频道");
        refused("综合频道", "确定");
        // "确定" asks the Amazon SDK to buy. The "Kiwi" log line ending in sendPurchaseRequest is
        // the evidence that the request was made.
        assertTrue(ShadowLog.getLogsForTag("Kiwi").stream().anyMatch(l -> l.msg.endsWith("sendPurchaseRequest")));

        // the SDK answers through the listener the screen registered; here the test gives its answers
        LiveIapManager manager = ReflectionHelpers.getField(tab(), "liveIapManager");
        // A FAILED answer without a receipt gives a toast, and the channel stays gated.
        new LivePurchasingListener(manager).onPurchaseResponse(answer(PurchaseResponse.RequestStatus.FAILED, null));
        assertEquals("Purchase failed!", ShadowToast.getTextOfLatestToast());
        refused("综合频道", "取消");

        // A successful receipt for the subscription sku lets the channel play. isFree stays false,
        // so this path opens the gate without that flag.
        new LivePurchasingListener(manager).onPurchaseResponse(answer(PurchaseResponse.RequestStatus.SUCCESSFUL, MySku.MY_MAGAZINE_SUBS.getSku()));
        plays("综合频道");
        assertFalse(DamaiTVApp.isFree);
    }

    /** Google Play's billing service as the test's own binder: it supports subscriptions and hands out a buy intent. */
    private static class Billing extends Binder implements IInAppBillingService {
        /**
         * The sku last passed to getBuyIntent, checked by the Google test.
         */
        String asked;

        Billing() {
            // With attachInterface, queryLocalInterface returns this object, so the helper calls
            // it directly rather than through a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // 0 is billing's OK code, returned for every type.
            return 0;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            asked = sku;
            Bundle buy = new Bundle();
            buy.putInt("RESPONSE_CODE", 0);
            // Only the request code the buy intent is launched with is checked, so the
            // PendingIntent's target is never resolved.
            buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
            return buy;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            // An empty bundle is returned when owned purchases are asked for.
            return new Bundle();
        }

        @Override
        public Binder asBinder() {
            return this;
        }
    }

    @Test
    public void googleBillingIsUnavailableHereAndOnlyAPurchaseResultPaysTheUser() {
        remote.home(0, "综合频道");
        refused("综合频道", "确定");
        // With no billing service bound, "确定" gives the account toast and the user stays unpaid.
        assertEquals("请检查您的Google账号是否登录", ShadowToast.getTextOfLatestToast());
        assertFalse(DamaiTVApp.isFree);

        // the test's billing service, bound when the Live tab opens again
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // The resolve info lets the bind intent resolve to a service, and the component name then
        // binds to the local Billing object.
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "com.android.vending";
        service.serviceInfo.name = "Billing";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, service);
        Billing billing = new Billing();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Billing"), billing);
        // The helper singleton is cleared so the next Live tab setup binds again instead of
        // reusing the failed helper.
        ReflectionHelpers.setStaticField(IabHelperObject.class, "instance", null);
        // Switching to tab 1 and back reopens the Live tab, which binds the service.
        remote.tab(1, "电影");
        remote.tab(0, "综合频道");
        refused("综合频道", "确定");
        assertEquals(MySku.MY_MAGAZINE_SUBS.getSku(), billing.asked);
        // The buy intent is launched with request code 10001, the code the result below is sent
        // back with.
        assertEquals(10001, shadowOf(device.top()).getLastIntentSenderRequest().requestCode);
        assertFalse(DamaiTVApp.isFree);

        // Google Play's answer to the purchase
        Intent result = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_DATA_SIGNATURE", "signed")
                .putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"o1\",\"productId\":\"" + MySku.MY_MAGAZINE_SUBS.getSku() + "\",\"purchaseState\":0}");
        // The result carries RESPONSE_CODE 0, a signature, and purchase data naming the
        // subscription sku with purchaseState 0.
        shadowOf(device.top()).callOnActivityResult(10001, Activity.RESULT_OK, result);
        assertTrue(DamaiTVApp.isFree);
        // A paid result also sets isFristBuy to false in the "isFrist" preferences.
        assertFalse(app.getSharedPreferences("isFrist", 0).getBoolean("isFristBuy", true));
        plays("综合频道");
    }
}

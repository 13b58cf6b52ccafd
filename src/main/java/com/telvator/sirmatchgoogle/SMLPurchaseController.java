/*
 * Connects the game to in-app billing: it takes billing, product, restore and purchase
 * notifications and turns them into calls on Callback, keyed by lot name. The constructor
 * subscribes the public on* handlers. On a successful billing init, the handler defines the
 * consumable SKUs and requests product information. When that arrives, prices are copied once per
 * lot, every purchase is restored and readiness is signalled. Purchases start in beginPurchase and
 * end in the success or failure handlers. The host activity forwards its lifecycle and activity
 * results here. Gating flags decide when product information may be requested and when the service
 * is touched.
 */
package com.telvator.sirmatchgoogle;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.telvator.bfglib.NSNotification;
import com.telvator.bfglib.NSNotificationCenter;
import com.telvator.bfglib.bfgManager;
import com.telvator.bfglib.bfgpurchase.bfgPurchase;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class SMLPurchaseController {	
	/**
	 * Every SKU below must start with this prefix, because getLotName strips it by length. For
	 * example, "com.telvator.sirmatchgoogle.coins2tier" becomes "coins2tier".
	 */
	final private static String skuBegin = "com.telvator.sirmatchgoogle.";
	/**
	 * Only this list goes to defineConsumableSKUs. With nonConsumableSKUs it makes the 22 SKUs
	 * used for price lookup, restore and lot names.
	 */
	final private static List<String> consumableSKUs = Arrays.asList(
				skuBegin + "coins2tier",
				skuBegin + "coins5tier",
				skuBegin + "coins10tier",
				skuBegin + "coins20tier",
				skuBegin + "coins40tier",
				skuBegin + "coins60tier",
				skuBegin + "starterpack",
				skuBegin + "coins2tierph",
				skuBegin + "coins5tierph",
				skuBegin + "coins10tierph",
				skuBegin + "coins20tierph",
				skuBegin + "coins40tierph",
				skuBegin + "coins60tierph",
				skuBegin + "starterpackph"
	);
	/**
	 * These SKUs are left out of the consumable set, but they are still priced, restored and
	 * listed by getLotNames.
	 */
	final private static List<String> nonConsumableSKUs = Arrays.asList(
				skuBegin + "1life",
				skuBegin + "2life",
				skuBegin + "5thlife",
				skuBegin + "speedy",
				skuBegin + "1lifeph",
				skuBegin + "2lifeph",
				skuBegin + "5thlifeph",
				skuBegin + "speedyph"
	);
	
	private	static final String TAG = "SMLPurchaseController";
	 
	private static SMLPurchaseController instance = null;
	/**
	 * Synchronized so concurrent first calls build one instance. Each instance subscribes its own
	 * observers, so a second one would handle every notification again.
	 */
	public static synchronized SMLPurchaseController getInstance( ) {
		if(instance==null){
			instance = new SMLPurchaseController();
		}
		return instance;
	}

    /**
     * Set only by onBillingInitializeSucceeded; onStart does nothing until it is true.
     */
    private boolean billingInitialized = false;
    /**
     * Gates requestProductInfo and the resume, pause and cleanup service calls. It is set by init
     * success or by a successful onStart and is never cleared.
     */
    private boolean billingAvailable = false;
    /**
     * Becomes true once, after the first full pass over prices. After that, only a forced request
     * asks for product information again.
     */
    private boolean productInfoReceived = false;
    /**
     * Changed only through setOnline; requestProductInfo rejects while it is false.
     */
    private boolean isOnline = false;

	/**
	 * Purchase phase. Besides being set, it is only read by the state check in beginPurchase and
	 * by the log in onPurchaseFailed.
	 */
	private enum State {
        IDLE,
        RESTORING_PURCHASES,
        STARTING_PURCHASE,
        ASKING_USER
    };
	
	private State state = State.IDLE;
	
	private AppEventsLogger fbLogger = null;

	/**
	 * Handlers are registered by their method names as strings, so renaming any on* method needs
	 * the matching string changed here.
	 */
	private SMLPurchaseController( ) {
		Log.d(TAG, "Create instance");
		NSNotificationCenter.defaultCenter().addObserver( this, "onBillingInitializeSucceeded", "NOTIFICATION_BILLING_INITIALIZE_SUCCEEDED", null );
		NSNotificationCenter.defaultCenter().addObserver( this, "onBillingInitializeFailed", "NOTIFICATION_BILLING_INITIALIZE_FAILED", null );

		NSNotificationCenter.defaultCenter().addObserver( this, "onProductInformationAcquired", "NOTIFICATION_PURCHASE_PRODUCTINFORMATION", null );
		NSNotificationCenter.defaultCenter().addObserver( this, "onProductInformationFailed", "NOTIFICATION_PURCHASE_PRODUCTINFORMATION_FAILED", null );
		
		NSNotificationCenter.defaultCenter().addObserver( this, "onPurchaseRestoreSucceeded", "NOTIFICATION_RESTORE_SUCCEEDED", null );
		NSNotificationCenter.defaultCenter().addObserver( this, "onPurchaseRestoreFailed", "NOTIFICATION_RESTORE_FAILED", null );	
		NSNotificationCenter.defaultCenter().addObserver( this, "onPurchaseRestoreCompleted", "NOTIFICATION_RESTORE_COMPLETED", null );
		
		NSNotificationCenter.defaultCenter().addObserver( this, "onPurchaseAskUser", "NOTIFICATION_PURCHASE_ASKUSER", null );
		
		NSNotificationCenter.defaultCenter().addObserver( this, "onPurchaseSucceeded", "NOTIFICATION_PURCHASE_SUCCEEDED", null );
		NSNotificationCenter.defaultCenter().addObserver( this, "onPurchaseFailed", "NOTIFICATION_PURCHASE_FAILED", null );
		
		NSNotificationCenter.defaultCenter().addObserver( this, "onPurchaseConsumeSucceeded", "NOTIFICATION_PURCHASE_CONSUMPTION_SUCCEEDED", null );
		NSNotificationCenter.defaultCenter().addObserver( this, "onPurchaseConsumeFailed", "NOTIFICATION_PURCHASE_CONSUMPTION_FAILED", null );
		
		NSNotificationCenter.defaultCenter().addObserver( this, "onPlayhavenStartPurchase", "BFG_NOTIFICATION_PLACEMENT_CONTENT_START_PURCHASE", null );
	}

	/**
	 * Sets both flags before the UI-thread work, so the product request below can pass its billing
	 * guard. It can still be rejected as offline, and a later setOnline(true) then retries it.
	 */
	public void onBillingInitializeSucceeded(NSNotification notification) {
		Log.d(TAG, "onBillingInitializeSucceeded" );
		billingInitialized = true;
		billingAvailable = true;
        try {
			bfgManager.getParentViewController().runOnUiThread(new Runnable() {
				public void run() {			
		   			Log.d(TAG, "onBillingInitializeSucceeded: define consumable" );
                    Set<String> consumableSet = new HashSet<String>(consumableSKUs);
                    bfgPurchase.sharedInstance().defineConsumableSKUs(consumableSet);
                    SMLPurchaseController.this.requestProductInfo(false);		
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "onBillingInitializeSucceeded: " + e.getMessage());
		}
	}

	public void onBillingInitializeFailed(NSNotification notification) {
		Log.e(TAG, "onBillingInitializeFailed" );
	}
 		
    /**
     * Reacts to product information. On the first arrival, each SKU's price is sent to
     * Callback.addLotInfo and then all 22 SKUs are restored. Later arrivals, such as after the
     * forced request from handleActivityResult, skip the prices and only restore.
     */
    public void onProductInformationAcquired(NSNotification notification) {
	    Log.d(TAG, "onProductInformationAcquired");
	    List<String> skuList = getMergedSKUs();
	    if( productInfoReceived ) {
    		Log.d(TAG, "onProductInformationAcquired: restore all" );
    		// Returned to IDLE by onPurchaseRestoreCompleted.
    		state = State.RESTORING_PURCHASES;
    		bfgPurchase.sharedInstance().restorePurchase( skuList );
    		Log.d(TAG, "onProductInformationAcquired: reject (already received)" );
        } else {																															  
            try {	
   	            for (String sku: skuList) {
       				Hashtable<String, Object> info = bfgPurchase.sharedInstance().productInformation( sku );
       				// A SKU with no information gets no price entry. If "price" is absent,
       				// toString throws, and the catch skips the remaining SKUs, the restore and the
       				// ready signal.
       				if (info != null) {
        				String price = info.get("price").toString();
                        String lotName = getLotName(sku);
            			Callback.addLotInfo(lotName, price); 
    	     			Log.d(TAG,  "onProductInformationAcquired: id: " + sku + ", price: " + price );
    	     		}
   	            }
    		    Log.d(TAG, "onProductInformationAcquired: restore all" );
    		    state = State.RESTORING_PURCHASES;
    		    bfgPurchase.sharedInstance().restorePurchase( skuList );            
                // Reached only after every price was added, so any exception above leaves the flag
                // false and a later notification redoes the full pass.
                if( !productInfoReceived ) {
                    productInfoReceived = true;
                    Callback.productInformationReady();
                    Log.d(TAG, "onProductInformationAcquired: set info received" );
                }
            } catch (Exception e) {
   			    Log.e(TAG, "onProductInformationAcquired: " + e.getMessage() );
            }
  	    }
    }

    public void onProductInformationFailed(NSNotification notification)
    {
	    Log.d(TAG, "onProductInformationFailed" );
    }
    
	/**
	 * The notification object is the restored SKU string. A null or non-string object throws
	 * inside getLotName or the cast and is only logged.
	 */
	public void onPurchaseRestoreSucceeded(NSNotification notification) {
		try {
			String sku = (String)notification.getObject();
			Log.d(TAG, "onPurchaseRestoreSucceeded: " + sku );
			String lotName = getLotName(sku);
			Callback.purchaseResult(true, false, lotName);
		} catch (Exception e) {
			Log.e(TAG, "onPurchaseRestoreSucceeded: " + e.getMessage());
		}
	}
	
	public void onPurchaseRestoreFailed(NSNotification notification) {
		try {
			String sku = (String)notification.getObject();
			Log.d(TAG, "onPurchaseRestoreFailed: " + sku );
			String lotName = getLotName(sku);
			Callback.purchaseResult(false, false, lotName);
    	} catch (Exception e) {
    		Log.e(TAG, "onPurchaseRestoreFailed: " + e.getMessage());
    	}
	}
	
	/**
	 * Ends the RESTORING_PURCHASES phase started in onProductInformationAcquired.
	 */
	public void onPurchaseRestoreCompleted(NSNotification notification) {
		Log.d(TAG, "onPurchaseRestoreCompleted" );
		state = State.IDLE;
	}
	
	/**
	 * Nothing is shown to the user here: the SKU is completed straight away on the UI thread, and
	 * the state stays ASKING_USER until a success or failure handler runs.
	 */
	public void onPurchaseAskUser(NSNotification notification) {
 		Log.d(TAG, "onPurchaseAskUser" );
 		state = State.ASKING_USER;
 		final String sku = (String)notification.getObject();
		try {
			bfgManager.getParentViewController().runOnUiThread(new Runnable() {
				public void run() {			
		 			Log.d(TAG, "onPurchaseAskUser: complete " + sku );
		 		    bfgPurchase.sharedInstance().completePurchase(sku);
	    		}
    		});
    	} catch (Exception e) {
    		Log.e(TAG, "onPurchaseAskUser: " + e.getMessage() );
    	}
	}
	
	/**
	 * Finishes and then consumes every purchased SKU, non-consumables included. If either call
	 * throws, Callback gets a failure for the lot and no Facebook event is logged. The state goes
	 * back to IDLE before the UI work runs.
	 */
	public void onPurchaseSucceeded(NSNotification notification) {
		Log.d(TAG, "onPurchaseSucceeded" );
		state = State.IDLE;
 		final String sku = (String)notification.getObject();
		try {
			bfgManager.getParentViewController().runOnUiThread( new Runnable() {
				public void run() {
					boolean finished = true;
					try {
						Log.d(TAG, "onPurchaseSucceeded: finish " + sku );
						bfgPurchase.sharedInstance().finishPurchase(sku);
						Log.d(TAG, "onPurchaseSucceeded: consume " + sku );
						bfgPurchase.sharedInstance().consumePurchase(sku);
					} catch (Exception e) {
						Log.d(TAG, "onPurchaseSucceeded: can't finish purchase" );
						finished = false;
					}
					String lotName = getLotName(sku);
					Callback.purchaseResult(finished, false, lotName);
					if( finished ) {
						logPurchaseFB(sku);
					}
				}
			});
		} catch (Exception e) {
    		Log.e(TAG, "onPurchaseSucceeded: " + e.getMessage() );
		}
	}
	
	/**
	 * The notification object is not read, so the failure carries an empty lot name. The second
	 * argument is true only if the connection check passes, billing is available and prices were
	 * received. For example, online with billing available but no prices yet gives false.
	 */
	public void onPurchaseFailed(NSNotification notification) {
		Log.d(TAG, "onPurchaseFailed: at state " + state );
		state = State.IDLE;
		boolean isBfgOnline = true;
		// If bfgManager is not initialized, the connection is assumed to be up and only the two
		// flags decide.
		if (bfgManager.isInitialized())
			isBfgOnline = bfgManager.sharedInstance().checkForInternetConnection( false );
		Callback.purchaseResult(false, isBfgOnline && billingAvailable && productInfoReceived, "");
	}
	
	public void onPurchaseConsumeSucceeded(NSNotification notification) {
		Log.d(TAG, "onPurchaseConsumeSucceeded" );
	}
	
	public void onPurchaseConsumeFailed(NSNotification notification) {
		Log.d(TAG, "onPurchaseConsumeFailed" );
	}

	/**
	 * The object is a Hashtable whose "purchaseProductID" is sent to beginPurchase, which accepts
	 * either a full SKU or a short lot name.
	 */
	public void onPlayhavenStartPurchase(NSNotification notification) {
		Log.d(TAG, "onPlayhavenStartPurchase");
		try {
			Hashtable info = (Hashtable) notification.getObject();
			String pID = info.get("purchaseProductID").toString();
			Log.d(TAG, "onPlayhavenStartPurchase: "+pID);
			beginPurchase(pID);
		} catch (Exception e){
			// Exceptions such as NullPointerException can have a null message, so the cause is
			// logged in that case.
			Log.e(TAG, "onPlayhavenStartPurchase:" + (e.getMessage() == null ? String.valueOf(e.getCause()) : e.getMessage()));
		}
	}

	/**
	 * Builds a new list on every call, consumables first. This order fixes the index order
	 * returned by getLotNames.
	 */
	private List<String> getMergedSKUs() {
		List<String> skus = new ArrayList<String>();
		skus.addAll(consumableSKUs);
		skus.addAll(nonConsumableSKUs);
		return skus;
	}

    /**
     * The guards are checked in order. force bypasses only the already-received guard, so a forced
     * call is still rejected while offline or without billing. The result arrives later through
     * onProductInformationAcquired, and a false return is only logged.
     */
    private void requestProductInfo(final boolean force) {
        Log.d(TAG, "requestProductInfo");
        if( !billingAvailable ) {
    		Log.d(TAG, "requestProductInfo: reject (billing does not available)" );
        } else if( !isOnline ) {
    		Log.d(TAG, "requestProductInfo: reject (offline)" );
        } else if( productInfoReceived && !force ) {
    		Log.d(TAG, "requestProductInfo: reject (already received)" );
        } else {
		    try {
		    	bfgManager.getParentViewController().runOnUiThread( new Runnable() {
		    		public void run() {
		                List<String> skuList = getMergedSKUs();
		    			if( !bfgPurchase.sharedInstance().acquireProductInformation( skuList ) ) {
		    			    Log.d( TAG, "requestProductInfo: failed");
                        }
		    		}
                });
            } catch (Exception e) {
            	Log.e(TAG, "requestProductInfo: " + e.getMessage());
            }
        }
    }

	/**
	 * Does nothing but log an error until onCreate has created fbLogger.
	 */
	private void logPurchaseFB(String sku) {
		Log.d(TAG, "logPurchaseFB: " + sku);
		if( fbLogger == null ) {
    		Log.e(TAG, "logPurchaseFB: logger not initialized!" );
		} else {
			Hashtable<String, Object> skuInfo = bfgPurchase.sharedInstance().productInformation( sku );
			if( skuInfo == null ) {
				Log.e(TAG, "logPurchaseFB: empty product information!" );
			} else if( !skuInfo.containsKey("priceMicros")) {
				Log.e(TAG, "logPurchaseFB: product info doesn't contain price!" );
			} else if( !skuInfo.containsKey("currency")) {
				Log.e(TAG, "logPurchaseFB: product info doesn't contain currency!" );
			} else {
			    try {
					String priceMicros = skuInfo.get("priceMicros").toString();
					BigDecimal divisor = new BigDecimal("1000000");
					// Micros become currency units; for example, "1990000" / 1000000 gives 1.99.
					// Division by a power of ten always terminates, so divide needs no scale. An
					// unknown currency code makes Currency.getInstance throw, and that is caught
					// below.
					BigDecimal price = new BigDecimal( priceMicros ).divide(divisor);
					String currencyCode = skuInfo.get("currency").toString();
					Currency currency = Currency.getInstance(currencyCode);
					Log.d(TAG, "logPurchaseFB: " + price + "; " + currency );
					fbLogger.logPurchase( price, currency );
	            } catch (Exception e) {
					Log.e(TAG, "logPurchaseFB: " + e.getMessage() );
	            }
			}
		}
	}
			
	/**
	 * Cuts as many characters as the prefix has without checking the text. An id shorter than the
	 * prefix makes substring throw.
	 */
	private static String getLotName(String productID) {
        return productID.substring(skuBegin.length());
	}

	/**
	 * If setupService throws, fbLogger is never created, so purchase logging stays off for the
	 * rest of the run.
	 */
	public void onCreate( Activity activity ) {
        Log.d(TAG, "onCreate");
		try {
			bfgPurchase.sharedInstance().setupService(activity);
			fbLogger = AppEventsLogger.newLogger(activity);
		} catch (Exception e) {
			Log.e(TAG, "onCreate: " + e.getMessage());
		}
	}

	/**
	 * A failed start leaves billingAvailable unchanged; it is never set back to false.
	 */
	public void onStart() {
		if( billingInitialized ) {
			if( !bfgPurchase.sharedInstance().startUsingService()) {
				Log.d(TAG,"onStart: billing is not available");
			} else {
				Log.d(TAG,"onStart: billing is available");
				billingAvailable = true;
			}
		}
	}

	public void onResume() {
		if( billingAvailable ) {
			bfgPurchase.sharedInstance().resumeUsingService();
		}
	}

	public void onPause() {
		if( billingAvailable ) {
			bfgPurchase.sharedInstance().stopUsingService();
		}
	}

	public void onDestroy() {
		if( billingAvailable ) {
			bfgPurchase.sharedInstance().cleanupService();
		}
	}

	/**
	 * The forced product request runs whether or not the result was handled, but it is skipped if
	 * handleActivityResult throws. In that case handled stays false and no restore is made.
	 */
	public void handleActivityResult( int requestCode, int resultCode, Intent data ) {
		Log.d(TAG, "onActivityResult");
		boolean handled = false;
		try {
	    	handled = bfgPurchase.sharedInstance().handleActivityResult(requestCode, resultCode, data);
            requestProductInfo(true);
		} catch (Exception e) {
			Log.e(TAG, "onActivityResult: " + e.getMessage());
		}
		if( !handled ) {
			Log.d(TAG, "onActivityResult : not handled" );
		} else {
			bfgPurchase.sharedInstance().restorePurchase();
			Log.d(TAG, "onActivityResult : handled, restore");
		}
	}

	/**
	 * Not forced, so it has no effect once prices have been received.
	 */
	public void loadPrices() {
		Log.d(TAG, "loadPrices");
		requestProductInfo(false);
	}

	/**
	 * Only a change is acted on: going online requests product information, while going offline is
	 * just recorded.
	 */
	public void setOnline( boolean online ) {
		if( isOnline != online ) {
			isOnline = online;
			if( isOnline )
				requestProductInfo(false);
		}
	}

	/**
	 * A name without a dot gets the prefix; for example, "speedy" becomes
	 * "com.telvator.sirmatchgoogle.speedy". A state other than IDLE is only logged and the
	 * purchase is still attempted. The state becomes STARTING_PURCHASE only after bfgPurchase
	 * accepts the purchase; otherwise Callback gets a failure.
	 */
	public void beginPurchase( final String inSKU ) {
 		String sku;
 		if (inSKU.contains(".")) {
 			sku = inSKU;
 		} else {
 			sku = skuBegin + inSKU;
 		}
 		Log.d(TAG, "beginPurchase: " + sku );
        if( state != State.IDLE ) {
    		Log.e(TAG, "beginPurchase: wrong state " + state );
        }
        try {
 			final String s = sku;
            bfgManager.getParentViewController().runOnUiThread(new Runnable() {
                public void run() {
                    boolean started = false;
                    if( bfgPurchase.sharedInstance().canStartPurchase( s )) {
                        if( bfgPurchase.sharedInstance().beginPurchase( s ) ) {
                            started = true;
                            state = State.STARTING_PURCHASE;
                        } else {
                            Log.e(TAG, "beginPurchase: failed to start!" );
                        }
                    } else {
                        Log.e(TAG, "beginPurchase: can't start purchase!" );
                    }
                    if (!started) {
                        Callback.purchaseResult(false, false, getLotName(s));
                    }
                }
            });
        } catch ( Exception e ) {
            // Reached when scheduling itself throws, so the failure is reported on the calling
            // thread.
            Callback.purchaseResult(false, false, getLotName(sku));
            Log.e(TAG, "beginPurchase: " + e.getMessage() );
        }
    }
	
	/**
	 * Gives 22 names in getMergedSKUs order, from "coins2tier" through "speedyph".
	 */
	public String[] getLotNames() {
	    Log.d(TAG, "getLotNames");
	    List<String> skus = getMergedSKUs();  
	    int count = skus.size();
	    String[]names = new String[count];
	    for (int i = 0; i < count; i++) {
	    	names[i] = getLotName(skus.get(i));
	    }
	    return names;
   }

}

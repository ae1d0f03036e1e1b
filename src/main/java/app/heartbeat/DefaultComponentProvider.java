package app.heartbeat;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.SystemClock;

import app.transport.event.EventPriority;

import clock.WallClock;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import logging.EventSink;

import scheduling.JobFlag;
import scheduling.JobSchedulingConfig;
import scheduling.PriorityConfig;

import supply.InstanceSource;

import support.SignatureHasher;

import time.Clock;

import trust.PackageToken;
import trust.SignatureChecker;

public final class DefaultComponentProvider implements EventSink, Clock, InstanceSource, SignatureChecker {
    public static DefaultComponentProvider instance;

    @Override
    public ArrayList getSignatures(PackageManager packageManager, String str) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = packageManager.getPackageInfo(str, PackageManager.GET_SIGNATURES);

        ArrayList arrayList = new ArrayList(packageInfo.signatures.length);
        for (Signature signature : packageInfo.signatures) {
            byte[] digest = SignatureHasher.digest(signature);
            // If any one signature cannot be digested, the whole list is null, and
            // isSignatureValid then returns false.
            if (digest == null) {
                return null;
            }
            arrayList.add(digest);
        }
        return arrayList;
    }

    @Override
    public long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    @Override
    public boolean isSignatureValid(String str, PackageManager packageManager, PackageToken packageToken) throws PackageManager.NameNotFoundException, IOException {
        ArrayList signatures;
        // A token without a package name after load throws instead of returning false.
        packageToken.load();
        String str2 = packageToken.packageName;
        if (str2 == null) {
            throw new IllegalStateException();
        }
        // The package is valid only when its name matches the token and the token equals one
        // rebuilt from the package's current signatures.
        if (str.equals(str2) && (signatures = getSignatures(packageManager, str)) != null) {
            return packageToken.equals(PackageToken.create(str, signatures));
        }
        return false;
    }

    /**
     * Events are discarded and nothing is recorded.
     */
    @Override
    public void logEvent(int i, Serializable serializable) {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public Object get() {
        // Each call builds a fresh config. 86400000 is one day in milliseconds, and 30000 is 30
        // seconds in milliseconds.
        WallClock wallClock = new WallClock();
        HashMap map = new HashMap();
        EventPriority priority = EventPriority.DEFAULT;
        map.put(priority, new PriorityConfig(30000L, 86400000L, Collections.emptySet()));
        EventPriority priority2 = EventPriority.HIGHEST;
        map.put(priority2, new PriorityConfig(1000L, 86400000L, Collections.emptySet()));
        EventPriority priority3 = EventPriority.VERY_LOW;
        // Only VERY_LOW carries a job flag, DEVICE_IDLE. Its first value equals its second, one
        // day.
        JobFlag[] flags = {JobFlag.DEVICE_IDLE};
        HashSet hashSet = new HashSet(Arrays.asList(flags));
        map.put(priority3, new PriorityConfig(86400000L, 86400000L, Collections.unmodifiableSet(hashSet)));
        // Every EventPriority value needs an entry. Adding a constant without configuring it here
        // makes get() throw.
        if (map.keySet().size() < EventPriority.values().length) {
            throw new IllegalStateException("Not all priorities have been configured");
        }
        return new JobSchedulingConfig(wallClock, map);
    }
}

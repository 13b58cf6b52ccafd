// Stand-in for the Rave SDK's scene pack (co.midalor): reads the configuration, a JSON object,
// and starts the account service.
package co.midalor.bigfishscenepack;

import android.content.Context;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class BigFishScenePack
{
    public static void initializeScenePackWithConfig(Context context, InputStream config, RaveCompletionListener listener)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = config.read(buffer)) > 0; )
                bytes.write(buffer, 0, n);
            new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        }
        catch (IOException | JSONException e)
        {
            listener.onComplete(new RaveException("Bad scene pack configuration: " + e.getMessage()));
            return;
        }
        MidaLor.initialize(context);
        listener.onComplete(null);
    }
}

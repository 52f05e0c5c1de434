/*
 * Runs the whole check once from the command line. It reads two raw frames that share one width
 * and height, then calls jnit with the appId and sdkKey. It feeds the ID-card frame and then the
 * camera frame, compares their features against a 0.82 threshold, and releases the engines with
 * unInit.
 */
import com.arcsoft.idcardveri.CompareResult;
import com.arcsoft.idcardveri.DetectFaceResult;
import com.arcsoft.idcardveri.IdCardVerifyManager;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Compares the face in an ID-card NV21 frame with the face in a camera NV21 frame.
 * Arguments: appId sdkKey idCard.nv21 camera.nv21 width height
 */
public class IdCardVerifyExample {

    public static void main(String[] args) throws Exception {
        byte[] idCard = Files.readAllBytes(Paths.get(args[2]));
        byte[] camera = Files.readAllBytes(Paths.get(args[3]));
        int width = Integer.parseInt(args[4]);
        int height = Integer.parseInt(args[5]);

        IdCardVerifyManager manager = IdCardVerifyManager.getInstance();
        System.out.println("version: " + manager.getVersion());
        // The jnit result is only printed, so the later steps still run after a refused licence
        // and report their own error codes.
        System.out.println("jnit: " + manager.jnit(args[0], args[1]));

        DetectFaceResult card = manager.inputIdCardData(idCard, width, height);
        System.out.println("inputIdCardData: " + card.getErrCode() + " rect " + card.getFaceRect());
        DetectFaceResult live = manager.onPreviewData(camera, width, height, true);
        System.out.println("onPreviewData: " + live.getErrCode() + " rect " + live.getFaceRect());

        CompareResult result = manager.compareFeature(0.82);
        System.out.println("compareFeature: " + result.getErrCode() + " score " + result.getResult()
                + " success " + result.isSuccess());
        manager.unInit();
        System.out.println("unInit done");
    }
}

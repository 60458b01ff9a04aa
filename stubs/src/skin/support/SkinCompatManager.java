// Stand-in for skin-support: keeps the name of the loaded skin ("" is the app's own resources).
package skin.support;

public class SkinCompatManager {

    private static final SkinCompatManager INSTANCE = new SkinCompatManager();

    private String curSkinName = "";

    private SkinCompatManager() {
    }

    public static SkinCompatManager getInstance() {
        return INSTANCE;
    }

    public String getCurSkinName() {
        return curSkinName;
    }

    /**
     * Makes the named skin the current one; null or "" goes back to the default.
     */
    public void loadSkin(String skinName) {
        curSkinName = skinName == null ? "" : skinName;
    }
}

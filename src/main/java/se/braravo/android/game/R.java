package se.braravo.android.game;

public final class R {

    private R() { }
    public static final class drawable {
        private drawable() {}
        public static final int ic_launcher          		= 2131230921;
    }
}

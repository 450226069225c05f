package com.cyvivo.interaction.explain.doodle;

/**
 * Message of the explain-together socket as the doodle reads and writes it (JSON). ac says what
 * it is (GlobalConfig.Action): "p"/"m"/"u" press, move and lift of a stroke at (x, y), "re" undo,
 * "cl" clear, "n_r" rotate by 90 degrees, "n_s" zoom, "e" pen change, "s" save into slot po,
 * "h" heartbeat. ut is the sender's GlobalConfig.TogetherCLassType. x, y and sz are in PC pixels:
 * picture pixels times the fit of the picture in the view times GlobalConfig.sPaintPicScaleWithPc.
 * co is the stroke colour (ARGB); 0 erases.
 */
class DoodleSocketModel {
    String ac;
    float x;
    float y;
    int ut;
    Integer co;
    Float sz;
    Integer po;

    DoodleSocketModel(String ac, float x, float y, int ut) {
        this.ac = ac;
        this.x = x;
        this.y = y;
        this.ut = ut;
    }
}

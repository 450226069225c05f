package com.cyvivo.interaction.explain.doodle;

/**
 * A message of the explain-together socket as the doodle reads it (JSON). ac says what it is
 * (GlobalConfig.Action): "p"/"m"/"u" press, move and lift of a stroke at (dx, dy) (sent as
 * model.RequestControl), "e" pen change to pen code pc (model.RequestEdit: "r", "g", "b", or "c"
 * for none), "re" undo and "cl" clear (model.RequestRevoke), "n_r" rotate by 90 degrees
 * (model.ActionModel), "n_s" zoom (model.PaintPicScaleServerModel), "s" save into slot po, "h"
 * heartbeat. ut is the sender's GlobalConfig.TogetherCLassType. dx and dy are in PC pixels:
 * picture pixels times the fit of the picture in the view times GlobalConfig.sPaintPicScaleWithPc.
 */
class DoodleSocketModel {
    String ac;
    float dx;
    float dy;
    int ut;
    String pc;
    Integer po;
}

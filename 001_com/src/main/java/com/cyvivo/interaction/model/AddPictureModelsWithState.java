package com.cyvivo.interaction.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of the add-picture screen: the pictures and a state (the activity result code; -876
 * cancelled: the list is shown again; -987: the list is left as it is).
 */
public class AddPictureModelsWithState {
    private List<AddPictureModel> addPictureModels = new ArrayList<>();
    private int state;

    public List<AddPictureModel> getAddPictureModels() {
        return addPictureModels;
    }

    public void setAddPictureModels(List<AddPictureModel> addPictureModels) {
        this.addPictureModels = addPictureModels;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}

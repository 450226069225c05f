package com.cyvivo.interaction.model;

/**
 * Local event: the student opens the picture at this position of the comment list to annotate it.
 */
public class FunctionStuCommentPic {
    private int commentId;

    public FunctionStuCommentPic(int commentId) {
        this.commentId = commentId;
    }

    public int getCommentId() {
        return commentId;
    }
}

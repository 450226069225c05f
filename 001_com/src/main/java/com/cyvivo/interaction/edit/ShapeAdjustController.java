/*
 * Drives a popup menu of 27 shape buttons: it inflates the menu layout, binds each ShapeDrawView
 * and keeps at most one of them marked as selected. A tap on a button is mapped to a shape number
 * from 0 to 26. The tap highlights that button, reports the number to the registered ShapeDelegate
 * and then dismisses the popup. setSelected pushes a shape number the other way, so the menu can
 * show a shape chosen elsewhere. The click handler and setSelected repeat one numbering, and
 * changing one without the other breaks the link between button and number.
 */
package com.cyvivo.interaction.edit;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.cyvivo.interaction.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Root view, preferred size and background are inherited members of BasePopupController; this
 * class fills them in its constructor and handles the clicks.
 */
public class ShapeAdjustController extends BasePopupController {

    /**
     * Callback for shape choices made by tapping in the menu. setSelected never calls it, so a
     * shape pushed in from outside is not echoed back.
     */
    public interface ShapeDelegate {
        /**
         * Receives the controller that fired and the shape number, 0 for the line through 26 for
         * the standard pentastar, matching the cases in setSelected.
         */
        void shapeDidChangeFromShapeAdjustController(ShapeAdjustController sc, int shape);
    }

    /** Receives the shape chosen in this menu.
     */
    private ShapeDelegate mShapeDelegate = null;
    public ShapeDelegate getShapeDelegate() {
        return mShapeDelegate;
    }
    /**
     * May be set to null; then taps no longer change the highlight or report anything, though the
     * popup still closes.
     */
    public void setShapeDelegate(ShapeDelegate shapeDelegate) {
        mShapeDelegate = shapeDelegate;
    }

    /** Provide click response for the shape menu controller.
     */
    private final View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The same listener is attached to all 27 buttons in bindViews, so the view id is the
            // only thing that tells the taps apart.
            int id = v.getId();
            // Branches are tried in order until one matches; an id that is none of these 27
            // matches no branch and only closes the popup.
            if (id == R.id.line) {
                // Each branch updates the highlight and notifies only when a delegate is set; with
                // no delegate the tap leaves the previous highlight in place.
                if (getShapeDelegate() != null) {
                    // Marking the button here keeps the menu consistent with the number sent on
                    // the next line, without a separate setSelected call.
                    selectShapeDrawView(mSingleSelections, mLine);
                    // Passes self rather than this, because inside the anonymous listener this
                    // would be the listener object, not the controller.
                    getShapeDelegate().shapeDidChangeFromShapeAdjustController(self, 0);
                }
            } else if (id == R.id.rectangle) {
                if (getShapeDelegate() != null) {
                    selectShapeDrawView(mSingleSelections, mRectangle);
                    getShapeDelegate().shapeDidChangeFromShapeAdjustController(self, 1);
                }
            } else if (id == R.id.rounded_rectangle) {
                if (getShapeDelegate() != null) {
                    selectShapeDrawView(mSingleSelections, mRoundedRectangle);
                    getShapeDelegate().shapeDidChangeFromShapeAdjustController(self, 2);
                }
            } else if (id == R.id.circle) {
                if (getShapeDelegate() != null) {
                    selectShapeDrawView(mSingleSelections, mCircle);
                    // Example: tapping the circle button marks mCircle, clears the other 26
                    // buttons, and sends 3, the same number that setSelected maps back to mCircle.
                    getShapeDelegate().shapeDidChangeFromShapeAdjustController(self, 3);
                }
            } else if (id == R.id.ellipse) {
                if (getShapeDelegate() != null) {
                    selectShapeDrawView(mSingleSelections, mEllipse);
                    getShapeDelegate().shapeDidChangeFromShapeAdjustController(self, 4);
                }
            } else if (id == R.id.right_angled_triangle) {
                if (getShapeDelegate() != null) {
                    selectShapeDrawView(mSingleSelections, mRightAngledTriangle);
                    getShapeDelegate().shapeDidChangeFromShapeAdjustController(self, 5);
                }
            } else if (id == R.id.isosceles_triangle) {
                if (getShapeDelegate() != null) {
                    selectShapeDrawView(mSingleSelections, mIsoscelesTriangle);
                    getShapeDelegate().shapeDidChangeFromShapeAdjustController(self, 6);
                }
            } else if (id == R.id.rhombus) {
                if (getShapeDelegate() != null) {
                    selectShapeDrawView(mSingleSelections, mRhombus);
                    getShapeDelegate().shapeDidChangeFromShapeAdjustController(self, 7);
                }
            } else if (id == R.id.parallelogram) {
                if (getShapeDelegate() != null) {
                    selectShapeDrawView(mSingleSelections, mParallelogram);
                    getShapeDelegate().shapeDidChangeFromShapeAdjustController(self, 8);
                }
            } else if (id == R.id.trapezoid) {
                if (getShapeDelegate() != null) {
                    selectShapeDrawView(mSingleSelections, mTrapezoid);
                    getShapeDelegate().shapeDidChangeFromShapeAdjustController(self, 9);
                }
            } else if (id == R.id.hexagon) {
                if (getShapeDelegate() != null) {
                    selectShapeDrawView(mSingleSelections, mHexagon);
                    getShapeDelegate().shapeDidChangeFromShapeAdjustController(self, 10);
                }
            } else if (id == R.id.pentagon) {
                if (getShapeDelegate() != null) {
                    selectShapeDrawView(mSingleSelections, mPentagon);
                    getShapeDelegate().shapeDidChangeFromShapeAdjustController(self, 11);
                }
            } else if (id == R.id.any_angle_single_arrow) {
                if (getShapeDelegate() != null) {
                    selectShapeDrawView(mSingleSelections, mAnyAngleSingleArrow);
                    getShapeDelegate().shapeDidChangeFromShapeAdjustController(self, 12);
                }
            } else if (id == R.id.any_angle_single_solid_arrow) {
                if (getShapeDelegate() != null) {
                    selectShapeDrawView(mSingleSelections, mAnyAngleSingleSolidArrow);
                    getShapeDelegate().shapeDidChangeFromShapeAdjustController(self, 13);
                }
            } else if (id == R.id.any_angle_double_arrow) {
                if (getShapeDelegate() != null) {
                    selectShapeDrawView(mSingleSelections, mAnyAngleDoubleArrow);
                    getShapeDelegate().shapeDidChangeFromShapeAdjustController(self, 14);
                }
            } else if (id == R.id.any_angle_double_solid_arrow) {
                if (getShapeDelegate() != null) {
                    selectShapeDrawView(mSingleSelections, mAnyAngleDoubleSolidArrow);
                    getShapeDelegate().shapeDidChangeFromShapeAdjustController(self, 15);
                }
            } else if (id == R.id.any_angle_single_circle) {
                if (getShapeDelegate() != null) {
                    selectShapeDrawView(mSingleSelections, mAnyAngleSingleCircle);
                    getShapeDelegate().shapeDidChangeFromShapeAdjustController(self, 16);
                }
            } else if (id == R.id.any_angle_single_swallow_arrow) {
                if (getShapeDelegate() != null) {
                    selectShapeDrawView(mSingleSelections, mAnyAngleSingleSwallowArrow);
                    getShapeDelegate().shapeDidChangeFromShapeAdjustController(self, 17);
                }
            } else if (id == R.id.wide_cross) {
                if (getShapeDelegate() != null) {
                    selectShapeDrawView(mSingleSelections, mWideCross);
                    getShapeDelegate().shapeDidChangeFromShapeAdjustController(self, 18);
                }
            } else if (id == R.id.wide_up_arrow) {
                if (getShapeDelegate() != null) {
                    selectShapeDrawView(mSingleSelections, mWideUpArrow);
                    getShapeDelegate().shapeDidChangeFromShapeAdjustController(self, 19);
                }
            } else if (id == R.id.wide_down_arrow) {
                if (getShapeDelegate() != null) {
                    selectShapeDrawView(mSingleSelections, mWideDownArrow);
                    getShapeDelegate().shapeDidChangeFromShapeAdjustController(self, 20);
                }
            } else if (id == R.id.wide_left_arrow) {
                if (getShapeDelegate() != null) {
                    selectShapeDrawView(mSingleSelections, mWideLeftArrow);
                    getShapeDelegate().shapeDidChangeFromShapeAdjustController(self, 21);
                }
            } else if (id == R.id.wide_right_arrow) {
                if (getShapeDelegate() != null) {
                    selectShapeDrawView(mSingleSelections, mWideRightArrow);
                    getShapeDelegate().shapeDidChangeFromShapeAdjustController(self, 22);
                }
            } else if (id == R.id.wide_up_down_asrrow) {
                if (getShapeDelegate() != null) {
                    selectShapeDrawView(mSingleSelections, mWideUpDownAsrrow);
                    getShapeDelegate().shapeDidChangeFromShapeAdjustController(self, 23);
                }
            } else if (id == R.id.wide_left_right_arrow) {
                if (getShapeDelegate() != null) {
                    selectShapeDrawView(mSingleSelections, mWideLeftRightArrow);
                    getShapeDelegate().shapeDidChangeFromShapeAdjustController(self, 24);
                }
            } else if (id == R.id.wide_right_up_arrow) {
                if (getShapeDelegate() != null) {
                    selectShapeDrawView(mSingleSelections, mWideRightUpArrow);
                    getShapeDelegate().shapeDidChangeFromShapeAdjustController(self, 25);
                }
            } else if (id == R.id.standard_pentastar) {
                if (getShapeDelegate() != null) {
                    selectShapeDrawView(mSingleSelections, mStandardPentastar);
                    // 26 is the highest number sent; setSelected treats any number above it as no
                    // selection.
                    getShapeDelegate().shapeDidChangeFromShapeAdjustController(self, 26);
                }
            }
            // Runs for every click, whichever branch matched and whether or not a delegate is set,
            // so the menu closes after each tap and after the delegate has already been called.
            getPopupWindow().dismiss();
        }
    };
    /**
     * Read by the listener only at click time. btnListener is initialised before this field, but
     * by the time a click arrives the constructor has finished and self holds the controller.
     */
    private final ShapeAdjustController self = this;

    /**
     * Field initializers, including btnListener and the null shape fields, run after
     * super(context) returns and before the body below, so bindViews finds the listener ready.
     */
    public ShapeAdjustController(Context context) {
        super(context);
        // Inflated without a parent, so no layout params come from a container; the next line sets
        // them directly to fill both directions.
        mRootView = View.inflate(context, R.layout.view_shape_adjust_controller, null);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Width comes from y525 and height from x300, as they stand. getDimension returns pixels
        // as a float and the cast drops the fraction, so 525.75 would become 525.
        mPreferWidth = (int) context.getResources().getDimension(R.dimen.y525);
        mPreferHeight = (int) context.getResources().getDimension(R.dimen.x300);
        setPopupBackgroundColor(Color.WHITE);
        // Must come after inflation, since bindViews looks up every button inside mRootView.
        bindViews(mRootView);
    }

    /**
     * One field per button, filled by bindViews. They stay null until then, and every other method
     * assumes they are set.
     */
    private ShapeDrawView mLine = null;
    private ShapeDrawView mRectangle = null;
    private ShapeDrawView mRoundedRectangle = null;
    private ShapeDrawView mCircle = null;
    private ShapeDrawView mEllipse = null;
    private ShapeDrawView mRightAngledTriangle = null;
    private ShapeDrawView mIsoscelesTriangle = null;
    private ShapeDrawView mRhombus = null;
    private ShapeDrawView mParallelogram = null;
    private ShapeDrawView mTrapezoid = null;
    private ShapeDrawView mHexagon = null;
    private ShapeDrawView mPentagon = null;
    private ShapeDrawView mAnyAngleSingleArrow = null;
    private ShapeDrawView mAnyAngleSingleSolidArrow = null;
    private ShapeDrawView mAnyAngleDoubleArrow = null;
    private ShapeDrawView mAnyAngleDoubleSolidArrow = null;
    private ShapeDrawView mAnyAngleSingleCircle = null;
    private ShapeDrawView mAnyAngleSingleSwallowArrow = null;
    private ShapeDrawView mWideCross = null;
    private ShapeDrawView mWideUpArrow = null;
    private ShapeDrawView mWideDownArrow = null;
    private ShapeDrawView mWideLeftArrow = null;
    private ShapeDrawView mWideRightArrow = null;
    private ShapeDrawView mWideUpDownAsrrow = null;
    private ShapeDrawView mWideLeftRightArrow = null;
    private ShapeDrawView mWideRightUpArrow = null;
    private ShapeDrawView mStandardPentastar = null;

    /**
     * Looks up the 27 buttons, attaches the shared listener to each and builds the list that both
     * selection helpers walk.
     */
    private void bindViews(View rootView) {
        // findViewById returns null when the id is absent from the layout, and the
        // setOnClickListener calls below would then throw. The layout therefore has to hold all 27
        // ids as ShapeDrawView instances.
        mLine = rootView.findViewById(R.id.line);
        mRectangle = rootView.findViewById(R.id.rectangle);
        mRoundedRectangle = rootView.findViewById(R.id.rounded_rectangle);
        mCircle = rootView.findViewById(R.id.circle);
        mEllipse = rootView.findViewById(R.id.ellipse);
        mRightAngledTriangle = rootView.findViewById(R.id.right_angled_triangle);
        mIsoscelesTriangle = rootView.findViewById(R.id.isosceles_triangle);
        mRhombus = rootView.findViewById(R.id.rhombus);
        mParallelogram = rootView.findViewById(R.id.parallelogram);
        mTrapezoid = rootView.findViewById(R.id.trapezoid);
        mHexagon = rootView.findViewById(R.id.hexagon);
        mPentagon = rootView.findViewById(R.id.pentagon);
        mAnyAngleSingleArrow = rootView.findViewById(R.id.any_angle_single_arrow);
        mAnyAngleSingleSolidArrow = rootView.findViewById(R.id.any_angle_single_solid_arrow);
        mAnyAngleDoubleArrow = rootView.findViewById(R.id.any_angle_double_arrow);
        mAnyAngleDoubleSolidArrow = rootView.findViewById(R.id.any_angle_double_solid_arrow);
        mAnyAngleSingleCircle = rootView.findViewById(R.id.any_angle_single_circle);
        mAnyAngleSingleSwallowArrow = rootView.findViewById(R.id.any_angle_single_swallow_arrow);
        mWideCross = rootView.findViewById(R.id.wide_cross);
        mWideUpArrow = rootView.findViewById(R.id.wide_up_arrow);
        mWideDownArrow = rootView.findViewById(R.id.wide_down_arrow);
        mWideLeftArrow = rootView.findViewById(R.id.wide_left_arrow);
        mWideRightArrow = rootView.findViewById(R.id.wide_right_arrow);
        mWideUpDownAsrrow = rootView.findViewById(R.id.wide_up_down_asrrow);
        mWideLeftRightArrow = rootView.findViewById(R.id.wide_left_right_arrow);
        mWideRightUpArrow = rootView.findViewById(R.id.wide_right_up_arrow);
        mStandardPentastar = rootView.findViewById(R.id.standard_pentastar);

        // All buttons share one listener instance, so click handling lives in one method keyed by
        // view id.
        mLine.setOnClickListener(btnListener);
        mRectangle.setOnClickListener(btnListener);
        mRoundedRectangle.setOnClickListener(btnListener);
        mCircle.setOnClickListener(btnListener);
        mEllipse.setOnClickListener(btnListener);
        mRightAngledTriangle.setOnClickListener(btnListener);
        mIsoscelesTriangle.setOnClickListener(btnListener);
        mRhombus.setOnClickListener(btnListener);
        mParallelogram.setOnClickListener(btnListener);
        mTrapezoid.setOnClickListener(btnListener);
        mHexagon.setOnClickListener(btnListener);
        mPentagon.setOnClickListener(btnListener);
        mAnyAngleSingleArrow.setOnClickListener(btnListener);
        mAnyAngleSingleSolidArrow.setOnClickListener(btnListener);
        mAnyAngleDoubleArrow.setOnClickListener(btnListener);
        mAnyAngleDoubleSolidArrow.setOnClickListener(btnListener);
        mAnyAngleSingleCircle.setOnClickListener(btnListener);
        mAnyAngleSingleSwallowArrow.setOnClickListener(btnListener);
        mWideCross.setOnClickListener(btnListener);
        mWideUpArrow.setOnClickListener(btnListener);
        mWideDownArrow.setOnClickListener(btnListener);
        mWideLeftArrow.setOnClickListener(btnListener);
        mWideRightArrow.setOnClickListener(btnListener);
        mWideUpDownAsrrow.setOnClickListener(btnListener);
        mWideLeftRightArrow.setOnClickListener(btnListener);
        mWideRightUpArrow.setOnClickListener(btnListener);
        mStandardPentastar.setOnClickListener(btnListener);

        // Replaces the empty list made by the field initializer. The helpers compare views by
        // identity, so list position carries no meaning; what matters is that every button is
        // present, because a button left out would never be cleared when another is chosen.
        mSingleSelections = new ArrayList<>();
        mSingleSelections.add(mLine);
        mSingleSelections.add(mRectangle);
        mSingleSelections.add(mRoundedRectangle);
        mSingleSelections.add(mCircle);
        mSingleSelections.add(mEllipse);
        mSingleSelections.add(mRightAngledTriangle);
        mSingleSelections.add(mIsoscelesTriangle);
        mSingleSelections.add(mRhombus);
        mSingleSelections.add(mParallelogram);
        mSingleSelections.add(mTrapezoid);
        mSingleSelections.add(mHexagon);
        mSingleSelections.add(mPentagon);
        mSingleSelections.add(mAnyAngleSingleArrow);
        mSingleSelections.add(mAnyAngleSingleSolidArrow);
        mSingleSelections.add(mAnyAngleDoubleArrow);
        mSingleSelections.add(mAnyAngleDoubleSolidArrow);
        mSingleSelections.add(mAnyAngleSingleCircle);
        mSingleSelections.add(mAnyAngleSingleSwallowArrow);
        mSingleSelections.add(mWideCross);
        mSingleSelections.add(mWideUpArrow);
        mSingleSelections.add(mWideDownArrow);
        mSingleSelections.add(mWideLeftArrow);
        mSingleSelections.add(mWideRightArrow);
        mSingleSelections.add(mWideUpDownAsrrow);
        mSingleSelections.add(mWideLeftRightArrow);
        mSingleSelections.add(mWideRightUpArrow);
        mSingleSelections.add(mStandardPentastar);
    }

    /**
     * Starts empty and is replaced in bindViews during construction, so after the constructor it
     * holds 27 entries.
     */
    private List<ShapeDrawView> mSingleSelections = new ArrayList<>();

    /** For single style selections.
     * The function will set the indicate shape element to selected, and the others to unselected.
     */
    public void setSelected(int shape) {
        // Uses the same numbers as the click listener. The mapping is written out twice, and both
        // copies must change together.
        switch (shape) {
            case 0:
                selectShapeDrawView(mSingleSelections, mLine);
                break;
            case 1:
                selectShapeDrawView(mSingleSelections, mRectangle);
                break;
            case 2:
                selectShapeDrawView(mSingleSelections, mRoundedRectangle);
                break;
            case 3:
                selectShapeDrawView(mSingleSelections, mCircle);
                break;
            case 4:
                selectShapeDrawView(mSingleSelections, mEllipse);
                break;
            case 5:
                selectShapeDrawView(mSingleSelections, mRightAngledTriangle);
                break;
            case 6:
                selectShapeDrawView(mSingleSelections, mIsoscelesTriangle);
                break;
            case 7:
                selectShapeDrawView(mSingleSelections, mRhombus);
                break;
            case 8:
                selectShapeDrawView(mSingleSelections, mParallelogram);
                break;
            case 9:
                selectShapeDrawView(mSingleSelections, mTrapezoid);
                break;
            case 10:
                selectShapeDrawView(mSingleSelections, mHexagon);
                break;
            case 11:
                selectShapeDrawView(mSingleSelections, mPentagon);
                break;
            case 12:
                selectShapeDrawView(mSingleSelections, mAnyAngleSingleArrow);
                break;
            case 13:
                selectShapeDrawView(mSingleSelections, mAnyAngleSingleSolidArrow);
                break;
            case 14:
                selectShapeDrawView(mSingleSelections, mAnyAngleDoubleArrow);
                break;
            case 15:
                selectShapeDrawView(mSingleSelections, mAnyAngleDoubleSolidArrow);
                break;
            case 16:
                selectShapeDrawView(mSingleSelections, mAnyAngleSingleCircle);
                break;
            case 17:
                selectShapeDrawView(mSingleSelections, mAnyAngleSingleSwallowArrow);
                break;
            case 18:
                selectShapeDrawView(mSingleSelections, mWideCross);
                break;
            case 19:
                selectShapeDrawView(mSingleSelections, mWideUpArrow);
                break;
            case 20:
                selectShapeDrawView(mSingleSelections, mWideDownArrow);
                break;
            case 21:
                selectShapeDrawView(mSingleSelections, mWideLeftArrow);
                break;
            case 22:
                selectShapeDrawView(mSingleSelections, mWideRightArrow);
                break;
            case 23:
                selectShapeDrawView(mSingleSelections, mWideUpDownAsrrow);
                break;
            case 24:
                selectShapeDrawView(mSingleSelections, mWideLeftRightArrow);
                break;
            case 25:
                selectShapeDrawView(mSingleSelections, mWideRightUpArrow);
                break;
            case 26:
                selectShapeDrawView(mSingleSelections, mStandardPentastar);
                break;
            // Any number outside 0 to 26, such as -1 or 27, clears every highlight instead of
            // throwing.
            default:
                selectShapeDrawView();
                break;
        }
    }

    /**
     * Marks selection and unmarks every other view in views in one pass. If selection is null or
     * not in the list, all of them end up unmarked.
     */
    private void selectShapeDrawView(List<ShapeDrawView> views, ShapeDrawView selection) {
        for (ShapeDrawView drawView : views) {
            // Compares references, so only that exact view object counts as selected, even if
            // another view were equal by equals.
            drawView.setSelected(drawView ==  selection);
        }
    }

    /**
     * Clears all buttons, with the same effect as the two-argument form given a selection that is
     * not in the list.
     */
    private void selectShapeDrawView() {
        int size = mSingleSelections.size();
        // The size is read once before the loop; the list is not changed inside it, so the index
        // stays in range.
        for (int i = 0; i < size; i++) {
            mSingleSelections.get(i).setSelected(false);
        }
    }

}

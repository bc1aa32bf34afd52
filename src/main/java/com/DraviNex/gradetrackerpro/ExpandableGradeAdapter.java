/*
 * Turns a DataSource of category sections into a two-level expandable list for the advrecyclerview
 * library. Each group is a category card. Each group's children are one header row followed by one
 * row per grade. The library calls the overridden count, id, view-type, create and bind methods,
 * and each override hands off to a typed helper that casts the holder to CategoryViewHolder or
 * GradeViewHolder. Child position 0 is reserved for the header, so grade reads shift positions
 * down by one. Taps are forwarded to three listener fields that callers set before the user
 * interacts.
 */
package com.DraviNex.gradetrackerpro;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DraviNex.gradetrackerpro.data.DataSource;

public class ExpandableGradeAdapter extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter {

    /**
     * Receives a tap on a grade row; childPosition is already shifted past the header, so 0 means
     * the first grade. The adapter ignores the boolean result.
     */
    public interface OnGradeItemClickListener {
        boolean onGradeItemClick(RecyclerView.ViewHolder holder, int groupPosition, int childPosition);
    }

    /**
     * Called from the edit control in a group's header row, with the category that header was
     * bound to.
     */
    public interface OnEditCategoryListener {
        void onEditCategory(int groupPosition, Grade2 category);
    }

    /**
     * headerRow is the view that received the touch or click, either the add-grade area or its
     * button.
     */
    public interface OnAddGradeListener {
        void onAddGrade(View headerRow, int groupPosition, Grade2 currentGroup);
    }

    /**
     * These are read only when a tap happens, so they must be set before interaction. The header
     * handlers call them without a null check, while the grade-row handler catches any exception
     * and shows a toast.
     */
    public OnGradeItemClickListener gradeItemClickListener;
    public OnEditCategoryListener editCategoryListener;
    public OnAddGradeListener addGradeListener;

    private DataSource gradeData;
    private Context context;
    /**
     * When true, the weight column shows the points label instead of the score string, and the
     * extra-credit column is blanked. It is fixed at construction.
     */
    private boolean hideExtraColumn = false;

    /* public functions */
    @Override
    public int getGroupCount() {
        return gradeData.getSize();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // One extra child per group for the header, so an empty category still has one child.
        // Example: 3 grades give 4 children, with the header at 0 and grades at 1 to 3.
        return gradeData.getSizeAt(groupPosition) + 1;
    }

    @Override
    public long getGroupId(int groupPosition) {

        // Stable ids are enabled in the constructor, so section timestamps must differ between
        // sections for group ids to identify them.
        return gradeData.getSection(groupPosition).getTimestamp();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        // the first child of every group is the header row
        if(childPosition == 0) {
            // Every group's header shares the constant -2, so grade row ids must not be -2.
            return -2;
        }
        // Subtract the header: child 1 reads row 0.
        return gradeData.getRow(groupPosition, childPosition - 1).getId();
    }

    /* view holder creation */
    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView attaches the holder's view itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_item, parent, false);
        return new CategoryViewHolder(view);
    }
    public GradeViewHolder createGradeViewHolder(ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grade_list_item, parent, false);
        return new GradeViewHolder(view);
    }

    /**
     * Fills the category card's text, then colors both the text and the card according to whether
     * the group is currently expanded.
     */
    public void bindCategoryViewHolder(CategoryViewHolder holder, final int groupPosition, int viewType) {

        // Sections must be CategoryGroupItem; any other section type raises ClassCastException
        // here.
        final CategoryDataProvider.CategoryGroupItem curGroup = (CategoryDataProvider.CategoryGroupItem) gradeData.getSection(groupPosition);
        final Grade2 currentGroup = curGroup.getCategory();
        holder.categoryName.setText(currentGroup.getName());
        if (hideExtraColumn) {
            holder.weightView.setText(currentGroup.getPointsLabel());
        } else {
            holder.weightView.setText(currentGroup.getScoreString());
        }
        gradeData.getSizeAt(groupPosition);
        // Shows the grade count of the section, excluding the header child counted by
        // getChildCount.
        if (gradeData.getSizeAt(groupPosition) == 0) {
            holder.gradeCountView.setText("0");
        } else {
            holder.gradeCountView.setText(Integer.toString(gradeData.getSizeAt(groupPosition)));
        }
        holder.percentageView.setText(currentGroup.getPercentageText());
        holder.extraCreditView.setText(currentGroup.getExtraCreditText(context));
        if (hideExtraColumn) {holder.extraCreditView.setText("");}

        // canSwipeCategory checks isClickable, so a group can only toggle once it has been bound
        // here.
        holder.itemView.setClickable(true);

        // set the text color via the theme mappings
        int cardColorId = R.color.white;

        // 4 is the expanded state flag
        if ((holder.getExpandStateFlags() & 4) != 0) {
            // change text color to white
            holder.categoryName.setTextColor(context.getResources().getColor(R.color.white));
            holder.percentageView.setTextColor(context.getResources().getColor(R.color.white));
            holder.gradeCountView.setTextColor(context.getResources().getColor(R.color.white));
            holder.weightView.setTextColor(context.getResources().getColor(R.color.white));
            holder.extraCreditView.setTextColor(context.getResources().getColor(R.color.white));

            // Expanded cards invert the scheme: white text on a primary_dark card. Collapsed cards
            // keep primary_dark text on white.
            cardColorId = R.color.primary_dark;
        }
        else {
            // Each text color is set in both branches because a recycled holder may still carry
            // the colors of a group in the other state.
            holder.categoryName.setTextColor(context.getResources().getColor(R.color.primary_dark));
            holder.percentageView.setTextColor(context.getResources().getColor(R.color.primary_dark));
            holder.gradeCountView.setTextColor(context.getResources().getColor(R.color.primary_dark));
            holder.weightView.setTextColor(context.getResources().getColor(R.color.primary_dark));
            holder.extraCreditView.setTextColor(context.getResources().getColor(R.color.primary_dark));
        }

        // set the card color
        CardView card = (CardView) holder.container;
        // holder.container must be a CardView in category_list_item, or this cast fails.
        card.setCardBackgroundColor(context.getResources().getColor(cardColorId));
    }

    /**
     * Both the header layout and the grade-row layout live in one holder. Position 0 shows the
     * header, and any other position shows a grade. Each branch sets the visibility of both
     * layouts, because holders are reused across positions.
     */
    public void bindGradeViewHolder(final GradeViewHolder holder, final int groupPosition, int childPosition, int viewType) {

        if(childPosition == 0) {
            final CategoryDataProvider.CategoryGroupItem curGroup = (CategoryDataProvider.CategoryGroupItem) gradeData.getSection(groupPosition);
            final Grade2 currentGroup = curGroup.getCategory();
            // The dropped label belongs to the grade row, so it is hidden here as well.
            holder.gradeRow.setVisibility(View.GONE);
            holder.headerRow.setVisibility(View.VISIBLE);
            holder.droppedView.setVisibility(View.GONE);
            // A holder last bound as a grade row keeps that row's click listener otherwise.
            holder.itemView.setOnClickListener(null);
            // The wider header area mirrors its pressed state onto the button and fires the add
            // callback on ACTION_UP. Returning true consumes every event, so the area gets no
            // ordinary click.
            holder.addGradeHeader.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        v.setPressed(true);
                        holder.addGradeButton.setPressed(true);
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        v.setPressed(false);
                        holder.addGradeButton.setPressed(false);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.setPressed(false);
                        holder.addGradeButton.setPressed(false);
                        addGradeListener.onAddGrade(v, groupPosition, currentGroup);
                    }
                    return true;
                }
            });
            // The button also fires the same callback on click, giving a second route to it.
            holder.addGradeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addGradeListener.onAddGrade(v, groupPosition, currentGroup);
                }
            });
            // Same press mirroring and consumption as the add area, firing the edit callback
            // instead.
            holder.editCategoryHeader.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        v.setPressed(true);
                        holder.editCategoryButton.setPressed(true);
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        v.setPressed(false);
                        holder.editCategoryButton.setPressed(false);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.setPressed(false);
                        holder.editCategoryButton.setPressed(false);
                        editCategoryListener.onEditCategory(groupPosition, currentGroup);
                    }
                    return true;
                }
            });
            holder.editCategoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editCategoryListener.onEditCategory(groupPosition, currentGroup);
                }
            });
        }
        else {
            //subtract header row
            final int curChild = childPosition - 1;
            // Rows must be GradeChildItem; curChild is zero-based within the category's grades.
            final Grade currentChild = ( (CategoryDataProvider.GradeChildItem) gradeData.getRow(groupPosition, curChild)).getGrade();
            holder.gradeRow.setVisibility(View.VISIBLE);
            holder.headerRow.setVisibility(View.GONE);

            // set formatting, deal with dropped grades
            holder.entryColumn.setText(currentChild.getTitle());
            holder.scoreColumn.setText(currentChild.getScoreText());
            holder.outOfColumn.setText(currentChild.getOutOfText());
            holder.dividerView.setText("/");
            holder.percentColumn.setText(currentChild.getPercentText());

            // Dropped grades show their label and gray text. Non-dropped grades reset to dark
            // gray, because a recycled holder may hold either look.
            if (currentChild.isDropped()) {
                holder.droppedView.setVisibility(View.VISIBLE);
                holder.entryColumn.setTextColor(Color.GRAY);
                holder.scoreColumn.setTextColor(Color.GRAY);
                holder.outOfColumn.setTextColor(Color.GRAY);
                holder.dividerView.setTextColor(Color.GRAY);
                holder.percentColumn.setTextColor(Color.GRAY);
            } else {
                // INVISIBLE rather than GONE keeps the label's space in the row layout.
                holder.droppedView.setVisibility(View.INVISIBLE);
                holder.entryColumn.setTextColor(Color.DKGRAY);
                holder.scoreColumn.setTextColor(Color.DKGRAY);
                holder.outOfColumn.setTextColor(Color.DKGRAY);
                holder.dividerView.setTextColor(Color.DKGRAY);
                holder.percentColumn.setTextColor(Color.DKGRAY);
            }

            // the divider is only shown below the last grade of the category
            if (childPosition != gradeData.getSizeAt(groupPosition)) {
                // childPosition equals the grade count only for the last grade. Example: with 3
                // grades, child 3 shows the divider and children 1 and 2 hide it.
                holder.listDivider.setVisibility(View.GONE);
            } else {
                holder.listDivider.setVisibility(View.VISIBLE);
            }

            // Passes the header-adjusted curChild. Any exception from the listener, including an
            // unset one, is caught and shown as a short toast instead of propagating.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        gradeItemClickListener.onGradeItemClick(holder, groupPosition, curChild);
                    } catch (Exception e) {
                        Toast.makeText(context, "I'm not sure if that worked. If you have trouble, please email the developer. Thanks!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Decides whether a tap may expand or collapse a group. It returns false when the section
     * reports isEnabled() true, or when the item view is disabled or not clickable, and true
     * otherwise. The coordinates and expand flag do not affect the result.
     */
    public boolean canSwipeCategory(CategoryViewHolder holder, final int groupPosition, int x, int y, final boolean expand) {

        if (gradeData.getSection(groupPosition).isEnabled()) {return false;}

        // disabled if not clickable
        if(!holder.itemView.isEnabled() || !holder.itemView.isClickable()){
            return false;
        }

        final View containerView = holder.container;
        containerView.getLeft();
        android.support.v4.view.ViewCompat.getTranslationX(containerView);
        containerView.getTop();
        android.support.v4.view.ViewCompat.getTranslationY(containerView);
        return true;
    }

    /**
     * setHasStableIds(true) makes the RecyclerView rely on getGroupId and getChildId across data
     * changes, so those ids come from section timestamps and row ids rather than positions.
     */
    public ExpandableGradeAdapter(Context context, DataSource gradeData, boolean hideExtraColumn) {

        this.gradeData = gradeData;
        this.context = context;
        this.hideExtraColumn = hideExtraColumn;
        setHasStableIds(true);
    }

    public void setGradeItemClickListener(OnGradeItemClickListener listener) { gradeItemClickListener = listener; }

    public void setEditCategoryListener(OnEditCategoryListener listener) {
        editCategoryListener = listener;
    }

    public void setAddGradeListener(OnAddGradeListener listener) {
        addGradeListener = listener;
    }

    /* only a single view type is used for groups and children */
    @Override
    public int getGroupItemViewType(int groupPosition) {
        // A single type for groups and for children means one holder pool each. Children become
        // header or grade rows by toggling visibility when bound, not through separate view types.
        return 0;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return 0;
    }

    /* delegated methods */
    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // The library asks this on a group tap; the cast holds because groups are created only by
        // createCategoryViewHolder.
        return canSwipeCategory(((CategoryViewHolder) holder), groupPosition, x, y, expand);
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return createGradeViewHolder(parent, viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int viewType) {
        bindCategoryViewHolder((CategoryViewHolder) holder, groupPosition, viewType);
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType) {
        bindGradeViewHolder((GradeViewHolder) holder, groupPosition, childPosition, viewType);
    }

    /** ViewHolders **/

    /* Base class for the category and grade view holders. */
    public abstract static class BaseViewHolder extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder {

        /**
         * container and titleView are shared by both layouts and are resolved by id, with
         * fallbacks.
         */
        public ViewGroup container;
        public TextView titleView;

        public BaseViewHolder(View itemView) {
            super(itemView);

            // Base container for the list item, falls back to the item view itself
            container = (ViewGroup) itemView.findViewById(R.id.container_grade_list_item);
            // Layouts without the container id use the item view itself as the container.
            if (container == null) {
                container = (ViewGroup) itemView;
            }

            // title is the category name or the grade entry, whichever this layout has
            titleView = (TextView) itemView.findViewById(R.id.category_column);
            // Category layouts provide category_column and grade layouts provide
            // grade_entry_column. If neither exists, titleView stays null.
            if (titleView == null) {
                titleView = (TextView) itemView.findViewById(R.id.grade_entry_column);
            }
        }
    }

    /**
     * Fields are package-private so the adapter binds them directly. Each is looked up once per
     * inflated view.
     */
    public static class CategoryViewHolder extends ExpandableGradeAdapter.BaseViewHolder {
        // widgets

        TextView categoryName;
        TextView weightView;
        TextView gradeCountView;
        TextView percentageView;
        TextView extraCreditView;

        public CategoryViewHolder(View view) {
            super(view);
            categoryName = (TextView) view.findViewById(R.id.category_column);
            weightView = (TextView) view.findViewById(R.id.weight_column);
            gradeCountView = (TextView) view.findViewById(R.id.gradecount_column);
            percentageView = (TextView) view.findViewById(R.id.percentage_column);
            extraCreditView = (TextView) view.findViewById(R.id.cat_extra_credit);
        }
    }

    /**
     * Holds both the grade-row views and the header-row views, because one child layout serves
     * both roles.
     */
    public static class GradeViewHolder extends BaseViewHolder {

        LinearLayout gradeRow;
        TextView entryColumn;
        TextView scoreColumn;
        TextView outOfColumn;
        TextView dividerView;
        TextView percentColumn;
        TextView droppedView;

        LinearLayout headerRow;
        RelativeLayout addGradeHeader;
        RelativeLayout editCategoryHeader;
        Button editCategoryButton;
        Button addGradeButton;

        View listDivider;

        public GradeViewHolder(View view) {
            super(view);
            gradeRow = (LinearLayout) view.findViewById(R.id.linlay_grade_item);
            entryColumn = (TextView) view.findViewById(R.id.grade_entry_column);
            scoreColumn = (TextView) view.findViewById(R.id.grade_score_column);
            outOfColumn = (TextView) view.findViewById(R.id.out_of_column);
            dividerView = (TextView) view.findViewById(R.id.grade_divider);
            percentColumn = (TextView) view.findViewById(R.id.grade_percent_column);
            droppedView = (TextView) view.findViewById(R.id.grade_is_dropped_list_display);

            headerRow = (LinearLayout) view.findViewById(R.id.grade_header_row);
            addGradeHeader = (RelativeLayout) view.findViewById(R.id.grade_header_add_grade);
            editCategoryHeader = (RelativeLayout) view.findViewById(R.id.grade_header_edit_cat);
            editCategoryButton = (Button) view.findViewById(R.id.btn_edit_cat);
            addGradeButton = (Button) view.findViewById(R.id.btn_add_grade);

            listDivider = view.findViewById(R.id.grade_list_divider);
        }
    }
}

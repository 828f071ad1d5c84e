/*
 * Fills a RecyclerView grid with one card per WordBook category, showing its name and either a
 * history count or a score. A tap plays a one-second shake on the card and ignores further taps
 * until it ends. Then it stores the position on WordBook and starts the browse activity for
 * position 0, or the elimination activity for any other. A long press on a card after the first
 * opens a popup menu. That menu can reset the category's score or browse it, and selectedPosition
 * carries the pressed position from the long press to the menu handler. Every count, name and
 * score is read from the WordBook singleton.
 */
package com.landalia.worldelimination;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.xsfvn.kjuk.R;
import com.landalia.worldelimination.vocab.WordBook;

public final class GridCardAdapter extends RecyclerView.Adapter<GridCardAdapter.CardViewHolder> {
    private static String TAG = "MyGridRecyclerViewAdapter";
    Context context;
    /**
     * Set true when a tap animation starts and false when it ends; taps arriving in between do
     * nothing.
     */
    private boolean animating = false; // false时才响应用户点击
    /**
     * Written on each long press and read by menuListener when a menu item is chosen.
     */
    private int selectedPosition = 0;

    public GridCardAdapter(Context c) {
        context = c;
    }

    public interface ItemClickListener {
        void onItemClick(View v, int pos);
        void onItemLongClick(View v, int pos);
    }


    ItemClickListener clickListener = new ItemClickListener() {
        // Keyframe fractions run from 0 to 1 over the 1000 ms duration: the card shrinks to 0.9 at
        // 100 ms, grows to 1.1 from 300 ms to 900 ms, and returns to 1 at 1000 ms.
        public final void onItemClick(final View v, final int position) { // 使用position作为分类的唯一标识
            if (!animating) {
                animating = true;

                PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                        Keyframe.ofFloat(0f, 1f),
                        Keyframe.ofFloat(0.1f, 0.9f),
                        Keyframe.ofFloat(0.2f, 0.9f),
                        Keyframe.ofFloat(0.3f, 1.1f),
                        Keyframe.ofFloat(0.4f, 1.1f),
                        Keyframe.ofFloat(0.5f, 1.1f),
                        Keyframe.ofFloat(0.6f, 1.1f),
                        Keyframe.ofFloat(0.7f, 1.1f),
                        Keyframe.ofFloat(0.8f, 1.1f),
                        Keyframe.ofFloat(0.9f, 1.1f),
                        Keyframe.ofFloat(1f, 1f));
                PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                        Keyframe.ofFloat(0f, 1f),
                        Keyframe.ofFloat(0.1f, 0.9f),
                        Keyframe.ofFloat(0.2f, 0.9f),
                        Keyframe.ofFloat(0.3f, 1.1f),
                        Keyframe.ofFloat(0.4f, 1.1f),
                        Keyframe.ofFloat(0.5f, 1.1f),
                        Keyframe.ofFloat(0.6f, 1.1f),
                        Keyframe.ofFloat(0.7f, 1.1f),
                        Keyframe.ofFloat(0.8f, 1.1f),
                        Keyframe.ofFloat(0.9f, 1.1f),
                        Keyframe.ofFloat(1f, 1f));
                // Rotation holds -6 degrees from 100 to 200 ms, then flips sign every 100 ms until
                // 900 ms, ending at 0 so the card is left upright.
                PropertyValuesHolder rotate = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                        Keyframe.ofFloat(0f, 0f),
                        Keyframe.ofFloat(0.1f, -6f),
                        Keyframe.ofFloat(0.2f, -6f),
                        Keyframe.ofFloat(0.3f, 6f),
                        Keyframe.ofFloat(0.4f, -6f),
                        Keyframe.ofFloat(0.5f, 6f),
                        Keyframe.ofFloat(0.6f, -6f),
                        Keyframe.ofFloat(0.7f, 6f),
                        Keyframe.ofFloat(0.8f, -6f),
                        Keyframe.ofFloat(0.9f, 6f),
                        Keyframe.ofFloat(1f, 0f));

                // Scale X, scale Y and rotation animate the tapped card together on one animator.
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(v, scaleX, scaleY, rotate);
                animator.setDuration(1000);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Cleared first so the grid accepts taps again even if neither activity is
                        // started.
                        animating = false;
                        // 判断分类能否被选择
                        WordBook.getInstance(null).setPosition(position);
                        // Position 0 only opens the browse activity when history has entries; with
                        // empty history, the tap plays the animation and nothing else.
                        if (position == 0){ // 历史词汇分类
                            if (!WordBook.getInstance(null).history.isEmpty()){
                                Intent intent = new Intent("com.landalia.worldelimination.BroswseAndSearchActivity");
                                context.startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent("com.landalia.worldelimination.WordEliminationActivity");
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
                animator.start();
            }
        }

        public final void onItemLongClick(View v, int position) {
            selectedPosition = position;
            // Position 0 gets no menu, and neither does -1, which getAdapterPosition returns when
            // the card no longer has a position.
            if (selectedPosition > 0){
                // 显示上下文菜单
                PopupMenu popup = new PopupMenu(context, v);
                popup.setOnMenuItemClickListener(menuListener);
                new MenuInflater(context).inflate(R.menu.menu_action, popup.getMenu());
                popup.show();
            }
        }
    };

    PopupMenu.OnMenuItemClickListener menuListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            boolean res = true;
            switch (item.getItemId()){
                // Sets the category's score to 0 in scoreMap, keyed by the name at
                // selectedPosition, and flags scoresChanged. notifyDataSetChanged then rebinds
                // every card so the new score shows.
                case R.id.popup_resetscore:{
                    WordBook wordBook = WordBook.getInstance(null);
                    wordBook.scoresChanged = true;
                    String category = wordBook.categories.get(selectedPosition).name;
                    wordBook.scoreMap.put(category, 0);
                    notifyDataSetChanged();
                    break;
                }
                case R.id.popup_browse: {
                    // As with a tap, the position is stored on WordBook before the browse activity
                    // starts.
                    WordBook.getInstance(null).setPosition(selectedPosition);
                    Intent intent = new Intent("com.landalia.worldelimination.BroswseAndSearchActivity");
                    context.startActivity(intent);
                    break;
                }
                default:
                    // Any other menu item is reported as not handled.
                    res = false;
                    break;
            }
            return res;
        }
    };

    @Override
    public final int getItemCount() {
        // The grid has exactly one card per WordBook category.
        return WordBook.getInstance(context).categories.size();
    }


    @Override
    public final CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every card receives the adapter's single clickListener, so taps and long presses all
        // reach the same animation and menu code.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_grid, parent, false);
        return new CardViewHolder(view, clickListener);
    }

    @Override
    public final void onBindViewHolder(CardViewHolder holder, final int position) {
        String content = WordBook.getInstance(context).categories.get(position).name;
        WordBook wordBook = WordBook.getInstance(context);
        String score;
        // Position 0 shows a prefix and the history size. The other positions show a prefix and
        // the category's score, using 0 when scoreMap has no key for that name; for example, a
        // category never played shows the prefix followed by 0.
        if (position == 0) {
            score = "\u6570\u91cf:" + wordBook.history.size();
        } else {
            String category = wordBook.categories.get(position).name;
            score = "\u6210\u7ee9:" + (wordBook.scoreMap.containsKey(category) ? wordBook.scoreMap.get(category).intValue() : 0);
        }
        holder.contentText.setText(content);
        holder.scoreText.setText(score);
    }

    public static final class CardViewHolder extends RecyclerView.ViewHolder {
        private static String TAG = "ViewHolder";
        ItemClickListener listener;
        public TextView contentText, scoreText;

        public CardViewHolder(View itemView, final ItemClickListener itemClickListener) {
            super(itemView);
            this.listener = itemClickListener;
            contentText = (TextView) itemView.findViewById(R.id.contentTextView);
            scoreText = (TextView) itemView.findViewById(R.id.scoreTextView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The position is read at click time, not captured at bind time, so it matches
                    // the adapter's current state.
                    itemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View v) {
                    itemClickListener.onItemLongClick(v, getAdapterPosition());
                    // Returning true consumes the long press, so the ordinary click listener does
                    // not also fire.
                    return true;
                }
            });
        }
    }
}

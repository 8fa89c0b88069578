/*
 * Routes SeriesActivity callbacks by kind. Card events go to updateHero, onItemClick or
 * onToggleList; key strings edit searchQuery; and any other kind selects a section. Kinds 0 and 4,
 * 1 and 5, and 2 and 6 run the same code. Each argument goes through getClass() first, so a null
 * argument throws NullPointerException before the activity is touched. Every branch returns Unit
 * except the section branch.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.selritra.tv.SeriesActivity;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SeriesEventHandler implements Function1<Object, Object> {
    /**
     * Values 0 to 6 pick a branch; any other byte takes the section branch.
     */
    public final byte kind;
    public final SeriesActivity activity;

    public SeriesEventHandler(SeriesActivity seriesActivity, byte kind) {
        this.kind = kind;
        this.activity = seriesActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        SeriesActivity seriesActivity = this.activity;
        switch (this.kind) {
            case 0:
                CardItem cardItem = (CardItem) obj;


                cardItem.getClass();
                seriesActivity.updateHero(cardItem);
                return Unit.INSTANCE;
            case 1:
                CardItem cardItem2 = (CardItem) obj;


                cardItem2.getClass();
                seriesActivity.onItemClick(cardItem2);
                return Unit.INSTANCE;
            case 2:
                CardItem cardItem3 = (CardItem) obj;


                cardItem3.getClass();
                seriesActivity.onToggleList(cardItem3);
                return Unit.INSTANCE;
            case 3:
                String str = (String) obj;


                str.getClass();
                Runnable focusTask = seriesActivity.focusSearchTask;
                Handler handler = seriesActivity.mainHandler;


                // The search key cancels any pending focusSearchTask, then hides the soft keyboard
                // using searchField's window token when an InputMethodManager is available. It
                // then calls refreshSearch; searchQuery itself is left unchanged.
                if (str.equals("🔍 BUSCAR")) {
                    handler.removeCallbacks(focusTask);
                    InputMethodManager imm = seriesActivity.getSystemService(InputMethodManager.class);
                    if (imm != null) {
                        View view = seriesActivity.searchField;
                        if (view != null) {
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("campoBusca");
                            throw null;
                        }
                    }
                    seriesActivity.refreshSearch();
                } else {
                    // Keys of the on-screen keyboard: clear, space, backspace or a character.
                    int hashCode = str.hashCode();
                    String str2;
                    // The hash only picks a branch, and equals confirms the exact key. A string
                    // that shares a hash but differs falls through to being appended like a
                    // character.
                    if (hashCode != 9003) {
                        if (hashCode != 9251) {
                            // ✕ empties the query.
                            if (hashCode == 10005 && str.equals("✕")) {
                                str2 = "";
                            } else {
                                String searchQuery = seriesActivity.searchQuery;


                                // Any other key is lowercased with Locale.ROOT and appended; for
                                // example, "abc" plus "D" gives "abcd".
                                String lowerCase = str.toLowerCase(Locale.ROOT);
                                lowerCase.getClass();
                                str2 = searchQuery + lowerCase;
                            }
                        } else if (str.equals("␣")) {
                            // A space is added only after a non-space character: "" stays "", "abc
                            // " stays "abc ", and "abc" becomes "abc ".
                            if (seriesActivity.searchQuery.length() == 0
                                    || StringsKt.endsWith(seriesActivity.searchQuery, " ", false)) {
                                str2 = seriesActivity.searchQuery;
                            } else {
                                str2 = seriesActivity.searchQuery + " ";
                            }
                        } else {
                            String searchQuery2 = seriesActivity.searchQuery;


                            String lowerCase2 = str.toLowerCase(Locale.ROOT);
                            lowerCase2.getClass();
                            str2 = searchQuery2 + lowerCase2;
                        }
                    } else if (str.equals("⌫")) {
                        // Drops the last character; an empty query stays empty.
                        str2 = StringsKt.dropLast(seriesActivity.searchQuery, 1);
                    } else {
                        String searchQuery3 = seriesActivity.searchQuery;


                        String lowerCase3 = str.toLowerCase(Locale.ROOT);
                        lowerCase3.getClass();
                        str2 = searchQuery3 + lowerCase3;
                    }
                    // The query is stored before updateSearchText, so the display shows the new
                    // value.
                    seriesActivity.searchQuery = str2;
                    seriesActivity.updateSearchText();

                    // Removing and then reposting restarts the 350 ms wait on each key. In a quick
                    // burst of keys, focusSearchTask therefore runs once, 350 ms after the last
                    // key.
                    handler.removeCallbacks(focusTask);
                    handler.postDelayed(focusTask, 350L);
                }
                return Unit.INSTANCE;
            case 4:
                CardItem cardItem4 = (CardItem) obj;


                cardItem4.getClass();
                seriesActivity.updateHero(cardItem4);
                return Unit.INSTANCE;
            case 5:
                CardItem cardItem5 = (CardItem) obj;


                cardItem5.getClass();
                seriesActivity.onItemClick(cardItem5);
                return Unit.INSTANCE;
            case 6:
                CardItem cardItem6 = (CardItem) obj;


                cardItem6.getClass();
                seriesActivity.onToggleList(cardItem6);
                return Unit.INSTANCE;
            default:
                String str3 = (String) obj;


                str3.getClass();
                seriesActivity.selectSection(str3);
                // This branch returns Boolean.TRUE rather than Unit.
                return Boolean.TRUE;
        }
    }
}

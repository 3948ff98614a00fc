/*
 * Binds the questions asked about one agenda item into list rows, each showing the asker, the
 * addressee with a photo, the question text and, when the current event allows it, a vote button.
 * The constructor looks up a single speaker once, and getView falls back to that speaker for
 * questions with none of their own, or else to an all-speakers label. setVotedIds supplies the ids
 * the user has voted for, which decide how each vote button is drawn. A tap on that button is
 * handed back to the owning activity.
 */
package com.valreren.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.AgendaQuestionsActivity;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AgendaQuestion;
import com.valreren.app.model.Speaker;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;

import java.util.ArrayList;

public class AgendaQuestionListAdapter extends BaseListAdapter {

    private final AgendaQuestionsActivity activity;
    AgendaItem agendaItem;
    /**
     * Set only when the agenda item lists exactly one speaker id; otherwise it stays null.
     */
    Speaker uniqueSpeaker;
    private ArrayList<String> userVotedIds;

    public AgendaQuestionListAdapter(AgendaQuestionsActivity context, AgendaItem itemAgenda) {
        super(context);
        this.agendaItem = itemAgenda;
        this.activity = context;

        ArrayList<String> speakersIds = agendaItem.getSpeakersIds();
        // With zero or several speaker ids nothing is looked up, so questions without a speaker of
        // their own read as addressed to all speakers; e.g. ids [s1] resolve s1, while ids [s1,
        // s2] leave the field null.
        if (speakersIds.size() == 1) {
            uniqueSpeaker = valrerenContext.getDatabaseManager().getSpeakerRepository().findOneById(speakersIds.get(0));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        final AgendaQuestion agendaQuestion = (AgendaQuestion) getItem(position);

        // Rows are recycled: a fresh view is inflated and its children are cached once in a
        // ViewHolder stored as the tag, and later binds reuse that holder.
        if(convertView==null){

            convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.list_item_questions, null);
            holder=new ViewHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.photo);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.nameTo = (TextView) convertView.findViewById(R.id.nameTo);
            holder.body= (TextView) convertView.findViewById(R.id.body);
            holder.voting_num = (TextView) convertView.findViewById(R.id.voting_num);
            holder.voting_icon = (ImageView) convertView.findViewById(R.id.voting_icon);
            holder.voting_num_container = (ViewGroup) convertView.findViewById(R.id.voting_num_container);
            convertView.setTag(holder);

        } else {
            holder=(ViewHolder)convertView.getTag();
        }

        // The addressee comes from three places in order: the question's own speaker, else the
        // item's single speaker, else a generic all-speakers label with a placeholder photo.
        if (agendaQuestion.speaker != null) {

            ImageDownloader downloader = new ImageDownloader();
            downloader.download(
                agendaQuestion.speaker.getPhotoObject().list,
                holder.photo,
                valrerenContext.getCurrentAppEvent(),
                valrerenContext.getPhotoManager().getSpeakerListConfig(null)
            );

            holder.name.setText(agendaQuestion.fullName);
            holder.nameTo.setText(agendaQuestion.speaker.name);
        } else {
            holder.name.setText(agendaQuestion.fullName);

            if (uniqueSpeaker != null) {

                ImageDownloader downloader = new ImageDownloader();
                downloader.download(
                        uniqueSpeaker.getPhotoObject().list,
                        holder.photo,
                        valrerenContext.getCurrentAppEvent(),
                        valrerenContext.getPhotoManager().getSpeakerListConfig(null)
                );
                holder.nameTo.setText(uniqueSpeaker.name);
            } else {
                holder.nameTo.setText(R.string.to_all_speakers);

                final ViewHolder viewHolder = holder; // final para el runnable
                ImageDownloader downloader = new ImageDownloader();
                // No photo URL is passed here; the runnable given to the downloader tints the
                // photo view with the theme UI colour.
                downloader.download(
                        null,
                        holder.photo,
                        valrerenContext.getCurrentAppEvent(),
                        valrerenContext.getPhotoManager().getAgendaQuestionListConfig(null),
                        new Runnable() {
                            @Override
                            public void run() {
                                Tools.applyColor(viewHolder.photo, Color.parseColor(ColorFaker.get_theme_ui_color()));
                            }
                        }
                );
            }
        }

        // Voting is an event-wide switch, read again on every bind.
        if (valrerenContext.getCurrentAppEvent().questions_to_speaker_with_voting) {
            //set view holder data
            holder.voting_num.setText(agendaQuestion.voteNum.toString());

            // change voting button depending is the user has voted or not
            if (isVotedAgendaQuestonId(agendaQuestion.id)) {
                // Voted rows get the filled button with a white icon and count; the else branch
                // draws the inverse style with a grey icon and count. Both use 10 dp converted to
                // pixels.
                UITools.voteButton(holder.voting_num_container, context, Tools.dpToPx(context,10));
                holder.voting_icon.setImageResource(R.drawable.like_white);
                holder.voting_num.setTextColor(Color.parseColor("#ffffff"));
            } else {
                UITools.voteButtonInverse(holder.voting_num_container, context, Tools.dpToPx(context,10));
                holder.voting_icon.setImageResource(R.drawable.like_grey);
                holder.voting_num.setTextColor(Color.parseColor("#dbdbdb"));
            }

            // The listener is replaced on each bind, so a recycled container votes for the
            // question it now shows.
            holder.voting_num_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.vote(agendaQuestion);
                }
            });

        } else {
            holder.voting_num_container.setVisibility(View.GONE);
        }

        holder.body.setText(agendaQuestion.body);

        return convertView;
    }

    /**
     * Matches by String equality against the list from setVotedIds, which must have been called
     * before any row renders with voting on.
     */
    private boolean isVotedAgendaQuestonId(String agenda_question_id) {
        return userVotedIds.contains(agenda_question_id);
    }

    static class ViewHolder{
        TextView name;
        TextView nameTo;
        TextView body;
        ImageView photo;

        TextView voting_num;
        ImageView voting_icon;
        ViewGroup voting_num_container;

    }

    /**
     * Keeps the caller's list by reference, so later changes to it show up on the next getView.
     */
    public void setVotedIds(ArrayList<String> userVotedAgendaQuestions) {
        this.userVotedIds = userVotedAgendaQuestions;
    }

}

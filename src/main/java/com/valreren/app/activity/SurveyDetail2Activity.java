/*
 * Shows one survey as a list of question cards and either collects answers or displays the answers
 * already sent. The survey is loaded by the "id" intent extra in onCreate, and renderQuestions
 * then rebuilds every card. It picks a read-only or an editable layout from surveyHasSent(). In
 * the editable layout, rating, spinner and choice answers go to the survey manager as soon as they
 * change. Text answers are stored only when saveValues runs the static saveActions. The send
 * button flushes those, validates through the survey manager, and either re-renders with error
 * markers or saves and uploads. Task code 7 then triggers a final re-render.
 */
package com.valreren.app.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.Survey;
import com.valreren.app.ui.widget.FontCheckBox;
import com.valreren.app.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Drawer-based screen whose whole question UI is rebuilt from survey-manager state on every
 * render, so views hold no answer state of their own.
 */
public class SurveyDetail2Activity extends ValrerenDrawerActivity {
    /**
     * Parent view that receives one inflated survey_question view per question, in the order of
     * the survey's question list.
     */
    private ViewGroup question_container;
    private Survey survey;
    private static final String ID = "id";
    private HashMap<String, View> questionHash;
    private ArrayList<Survey.Question> questions;
    private LayoutInflater inflater;
    /**
     * Validation errors keyed by question id. The map is replaced wholesale by validateSurvey2 on
     * send, and single entries are dropped as soon as the user touches the matching question.
     */
    private HashMap<String, Survey.Error> errors = new HashMap<>();
    /**
     * Static map from question id to a Runnable that copies one text field into the survey
     * manager. Re-rendering the same question replaces its entry, and saveValues runs every entry.
     * It is emptied after a successful send.
     */
    static HashMap<String, Runnable> saveActions = new HashMap<>();

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_survey_detail_2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key "id" matches the extra that SurveyListActivity puts into the detail intent.
        String id = getIntent().getStringExtra(ID);
        // The result is dereferenced right away, so the id must name an existing survey in the
        // repository.
        survey = (Survey) valrerenContext.getDatabaseManager().getSurveyRepository().findOneById(id);
        question_container = (ViewGroup) findViewById(R.id.question_container);
        TextView description = (TextView) findViewById(R.id.description);
        description.setText(survey.description);
        // The description is first set as plain text, then handed to populateFromHTML together
        // with the same string.
        Tools.populateFromHTML(description, survey.description);
        // This list fixes the order in which question cards appear in both render modes.
        questions = survey.getQuestionsList();
        inflater = getLayoutInflater();
        renderQuestions();
    }

    @Override
    protected void processTaskFinish(Integer taskCode, Object response) {
        switch (taskCode) {
            // Only code 7 is handled: it shows the survey-sent toast, drops stale errors and text
            // save actions, then rebuilds. A rebuild after this picks its mode from
            // surveyHasSent() again. Other codes are ignored.
            case 7:
                Toast.makeText(getApplicationContext(), getString(R.string.survey_sent), Toast.LENGTH_LONG).show();
                errors.clear();
                saveActions.clear();
                renderQuestions();
                break;
        }

    }

    /**
     * Builds every question card from scratch. It is called from onCreate, after a failed
     * validation and after task code 7. Each build reads answers from the survey manager, so
     * re-rendering keeps what the user entered.
     */
    private void renderQuestions() {
        // Clearing first keeps repeated renders from stacking duplicate cards under the container.
        question_container.removeAllViews();
        if (surveyHasSent()) {
            // Loads the stored responses for this survey so that the getResponse calls below
            // return the sent answers.
            valrerenContext.getSurveyManager().initResponses(survey);
            for (final Survey.Question question : questions) {
                View questionView = inflater.inflate(R.layout.survey_question, null);
                questionHash = new HashMap<>();
                questionHash.put(question.getId(), questionView);
                TextView question_title = (TextView) questionView.findViewById(R.id.question_title);
                question_title.setBackgroundColor(Color.parseColor(ColorFaker.get_theme_ui_color()));
                ViewGroup questionContainer = (ViewGroup) questionView.findViewById(R.id.options_container);
                // Required questions get a "* " prefix on their title; optional ones get no
                // prefix.
                Tools.populateFromHTML(question_title, question.getTitle(), question.isRequired()?"* ":null);
                question_container.addView(questionView);
                switch (question.getType()) {
                    case 1:
                        Object response = valrerenContext.getSurveyManager().getResponse(question.getId());
                        Survey.QuestionType1 questionType1 = (Survey.QuestionType1) question;
                        // Type 1 is shown either as stars or, in the read-only branch, as the
                        // plain stored value.
                        if(questionType1.showStars()){
                            LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams
                                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            starParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;

                            RatingBar ratingBar = new RatingBar(this);
                            ratingBar.setLayoutParams(starParams);

                            questionContainer.addView(ratingBar);
                            ratingBar.setStepSize(1);
                            ratingBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(ColorFaker.get_theme_ui_color())));
                            ratingBar.setSecondaryProgressTintList(ColorStateList.valueOf(Color.parseColor(ColorFaker.get_theme_ui_color())));
                            // Star count and maximum both come from rangeTo. With rangeTo 5 and a
                            // stored 3, three of five stars are filled.
                            ratingBar.setNumStars(questionType1.rangeTo());
                            ratingBar.setMax(questionType1.rangeTo());
                            ratingBar.setRating(((Integer) response).floatValue());
                            // Indicator mode makes the bar display-only, so the sent rating cannot
                            // be changed.
                            ratingBar.setIsIndicator(true);
                        }else{
                            TextView tv_value = new TextView(this);
                            tv_value.setTextColor(Color.parseColor("#bdbdbd"));
                            // Without this, String.valueOf on a null Object would print the text
                            // "null" instead of leaving the field blank.
                            if(response == null){
                                response = "";
                            }
                            tv_value.setText(String.valueOf(response));
                            questionContainer.addView(tv_value);
                        }
                        break;
                    case 2:
                        HashMap<String, Boolean> responseType2 = (HashMap<String, Boolean>) valrerenContext.getSurveyManager().getResponse(question.getId());
                        Survey.QuestionType2 questionType2 = (Survey.QuestionType2) question;
                        ArrayList<Survey.QuestionType2.Value> valuesType2 = questionType2.getValues();
                        if(responseType2 == null){
                            responseType2 = new HashMap<>();
                        }
                        for(Survey.QuestionType2.Value v : valuesType2){
                            CompoundButton button;
                            // Multi-answer questions show checkboxes and single-answer ones show
                            // radio buttons, matching the editable layout.
                            if(questionType2.getAllowMultiplesValues()){
                                button = new CheckBox(this, null);
                            }else {
                                button = new RadioButton(this, null);
                            }
                            // Disabled buttons only display which options were chosen.
                            button.setEnabled(false);
                            button.setText(v.title);
                            String id = v.id;
                            // Options absent from the stored map stay unchecked; present ones take
                            // their stored Boolean.
                            if(responseType2.containsKey(id)){
                                button.setChecked(responseType2.get(id));
                            }
                            final CompoundButton checkBox = button;
                            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    checkBox.setChecked(!isChecked);
                                }
                            });
                            questionContainer.addView(button);
                        }
                        break;
                    case 3:
                        // A type 3 answer is a String and is shown as grey text.
                        String responseType3 = (String) valrerenContext.getSurveyManager().getResponse(question.getId());
                        TextView tv_value = new TextView(this);
                        tv_value.setTextColor(Color.parseColor("#bdbdbd"));
                        tv_value.setText(responseType3);
                        questionContainer.addView(tv_value);
                        break;

                }
            }
        } else {
            // Editable branch: answers are written to the survey manager as they change, except
            // free text, which waits for saveValues.
            for (final Survey.Question question : questions) {
                final View questionView = inflater.inflate(R.layout.survey_question, null);
                questionHash = new HashMap<>();
                questionHash.put(question.getId(), questionView);
                TextView question_title = (TextView) questionView.findViewById(R.id.question_title);
                question_title.setBackgroundColor(Color.parseColor(ColorFaker.get_theme_ui_color()));
                ViewGroup questionContainer = (ViewGroup) questionView.findViewById(R.id.options_container);
                Tools.populateFromHTML(question_title, question.getTitle(), question.isRequired()?"* ":null);
                question_container.addView(questionView);
                // Applied at build time, so questions listed in errors by the last validation
                // appear with a red stroke and a visible error.
                showError(questionView, question);
                switch (question.getType()) {
                    case 1:
                        Survey.QuestionType1 questionType1 = (Survey.QuestionType1) question;
                        if(questionType1.showStars()){
                            LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams
                                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            starParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;

                            RatingBar ratingBar = new RatingBar(this);
                            ratingBar.setLayoutParams(starParams);

                            questionContainer.addView(ratingBar);
                            ratingBar.setStepSize(1);
                            ratingBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(ColorFaker.get_theme_ui_color())));
                            ratingBar.setSecondaryProgressTintList(ColorStateList.valueOf(Color.parseColor(ColorFaker.get_theme_ui_color())));
                            ratingBar.setNumStars(questionType1.rangeTo());
                            ratingBar.setMax(questionType1.rangeTo());
                            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                                @Override
                                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                                    // With step size 1 the rating is whole, e.g. 3.0 becomes 3.
                                    // Tapping down to 0 removes the answer instead of storing 0.
                                    int new_rating = Math.round(rating);
                                    if(new_rating == 0){
                                        valrerenContext.getSurveyManager().removeResponse(question.getId());
                                    }else{
                                        valrerenContext.getSurveyManager().putResponse(question.getId(), new_rating);
                                        // A valid answer clears this question's error marker
                                        // without re-rendering the screen.
                                        if(errors.containsKey(question.getId())){
                                            errors.remove(question.getId());
                                            showError(questionView, question);
                                        }
                                    }
                                }
                            });
                        }else{
                            // Non-star type 1 questions use a spinner inside an elevated, rounded
                            // card with the theme color as its background.
                            CardView cv = new CardView(this);
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams
                                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            llp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
                            cv.setLayoutParams(llp);
                            cv.setCardElevation(Tools.dpToPx(this, 3));
                            cv.setRadius(Tools.dpToPx(this, 5));


                            LinearLayout ll = new LinearLayout(this);
                            ll.setBackgroundColor(Color.parseColor(ColorFaker.get_theme_ui_color()));


                            Spinner spinner = new Spinner(this);
                            spinner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                            ArrayList<String> values = questionType1.getValues();
                            // The placeholder takes position 0, so real options start at position
                            // 1. That is why the selection listener treats position 0 as "no
                            // answer".
                            values.add(0, getString(R.string.select_an_option));

                            // Tints the spinner's arrow background white to stand out on the
                            // theme-colored card.
                            Tools.applyColor(spinner.getBackground(), Color.parseColor("#ffffff"));
                            ArrayAdapter<ArrayList<String>> arrayAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item, values);
                            spinner.setAdapter(arrayAdapter);
                            ll.addView(spinner);
                            cv.addView(ll);

                            questionContainer.addView(cv);
                            //Selecting if needed
                            Integer responseType1 = (Integer) valrerenContext.getSurveyManager().getResponse(question.getId());
                            if(responseType1 != null){
                                // getWidgetValue turns the stored answer into a spinner position,
                                // restoring the previous choice after a re-render.
                                spinner.setSelection(questionType1.getWidgetValue(responseType1));
                            }
                            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    ((TextView)adapterView.getChildAt(0)).setTextColor(Color.parseColor("#ffffff"));
                                    // Position 0 is the placeholder, so choosing it clears any
                                    // stored answer.
                                    if(i == 0){
                                        valrerenContext.getSurveyManager().removeResponse(question.getId());
                                    }else{
                                        // getRealValue turns the spinner position back into the
                                        // value stored as the answer.
                                        valrerenContext.getSurveyManager().putResponse(question.getId(), questionType1.getRealValue(i));
                                        if(errors.containsKey(question.getId())){
                                            errors.remove(question.getId());
                                            showError(questionView, question);
                                        }
                                    }

                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        }

                        break;
                    case 2:
                        // Type 2 options go into values_container of question_type_2, and that
                        // layout is added to the card after the loop.
                        View questionLayoutType2 = inflater.inflate(R.layout.question_type_2, questionContainer, false);
                        Survey.QuestionType2 questionType2 = (Survey.QuestionType2) question;
                        ArrayList<Survey.QuestionType2.Value> values = questionType2.getValues();
                        final ViewGroup valuesContainer = (ViewGroup) questionLayoutType2.findViewById(R.id.values_container);


                        // The stored answer maps option id to true. A missing answer starts as an
                        // empty map, so the listeners always have a map to edit.
                        HashMap<String, Boolean> responses = (HashMap<String, Boolean>) valrerenContext.getSurveyManager().getResponse(question.getId());
                        if(responses == null){
                            responses = new HashMap<>();
                        }
                        // Every option listener of this question shares this one map, so each
                        // toggle sees the others' state.
                        final HashMap<String, Boolean> responseType2Final = responses;
                        // Single-answer radio buttons join this group, which makes them mutually
                        // exclusive. The group is added to the container in either mode.
                        RadioGroup radioGroup = new RadioGroup(this, null);
                        for(Survey.QuestionType2.Value questionType2Value : values){
                            final String optionId = questionType2Value.id;
                            if(questionType2.getAllowMultiplesValues()){
                                //MULTIPLE ANSWERS
                                FontCheckBox checkBox = new FontCheckBox(this, null);
                                checkBox.setHighlightColor(getResources().getColor(R.color.info_text_color));
                                checkBox.setButtonTintList(ColorStateList.valueOf(Color.parseColor(ColorFaker.get_theme_ui_color())));
                                checkBox.setText(questionType2Value.title);
                                if(responseType2Final.containsKey(optionId)){
                                    checkBox.setChecked(responseType2Final.get(optionId));
                                }
                                final FontCheckBox finalCheckBox = checkBox;
                                // One-element array so the listener can set a flag that decides
                                // whether the map and the survey manager are updated.
                                final boolean[] change = new boolean[1];
                                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                        boolean isChecked = b;
                                        change[0] = true;
                                        if(isChecked){
                                            if(!((Survey.QuestionType2)question).getAllowMultiplesValues()){
                                                for(Map.Entry<String, Boolean> entry : responseType2Final.entrySet()){
                                                    if(entry.getValue()){
                                                        isChecked = false;
                                                        finalCheckBox.setChecked(false);
                                                        change[0] = false;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        // Checking adds the option and unchecking removes it. If
                                        // options a and b were checked and both are unchecked, the
                                        // map empties and the whole answer is removed rather than
                                        // stored empty.
                                        if(change[0]){
                                            if(isChecked){
                                                responseType2Final.put(optionId, isChecked);
                                            }else{
                                                responseType2Final.remove(optionId);
                                            }
                                            if(responseType2Final.size() != 0){
                                                valrerenContext.getSurveyManager().putResponse(question.getId(), responseType2Final);
                                            }else{
                                                valrerenContext.getSurveyManager().removeResponse(question.getId());
                                            }
                                        }
                                        // Any toggle of an option clears this question's error
                                        // marker.
                                        if(errors.containsKey(question.getId())){
                                            errors.remove(question.getId());
                                            showError(questionView, question);
                                        }
                                    }
                                });
                                valuesContainer.addView(checkBox);
                            }else{
                                //ONLY ONE ANSWER
                                RadioButton radioButton = new RadioButton(this, null);
                                radioButton.setHighlightColor(getResources().getColor(R.color.info_text_color));
                                radioButton.setButtonTintList(ColorStateList.valueOf(Color.parseColor(ColorFaker.get_theme_ui_color())));
                                radioButton.setText(questionType2Value.title);
                                // The button joins the group before its stored state is applied,
                                // so the group can keep at most one button checked.
                                radioGroup.addView(radioButton);
                                if(responseType2Final.containsKey(optionId)){
                                    radioButton.setChecked(responseType2Final.get(optionId));
                                }
                                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        // The radio group fires this for both the button being
                                        // unchecked and the one being checked; only the checked
                                        // one is the answer. The size check after put is always
                                        // non-zero.
                                        if (!isChecked) {
                                            return;
                                        }
                                        // Clearing first leaves exactly one option in the map. If
                                        // {a:true} was stored and b is chosen, the map becomes
                                        // {b:true}.
                                        responseType2Final.clear();
                                        responseType2Final.put(optionId, isChecked);
                                        if(responseType2Final.size() != 0){
                                            valrerenContext.getSurveyManager().putResponse(question.getId(), responseType2Final);
                                        }else{
                                            valrerenContext.getSurveyManager().removeResponse(question.getId());
                                        }
                                        if(errors.containsKey(question.getId())){
                                            errors.remove(question.getId());
                                            showError(questionView, question);
                                        }
                                    }
                                });
                            }
                        }
                        // Added after the loop so the group holds all radio buttons built for this
                        // question.
                        valuesContainer.addView(radioGroup);
                        questionContainer.addView(questionLayoutType2);
                        break;
                    case 3:
                        // Free-text question: the EditText is prefilled with any stored text, but
                        // typed text reaches the survey manager only through saveActions.
                        View questionLayoutType3 = inflater.inflate(R.layout.question_type_3, questionContainer, false);
                        final EditText value = (EditText) questionLayoutType3.findViewById(R.id.value);
                        String type3Response = (String) valrerenContext.getSurveyManager().getResponse(question.getId());
                        if(type3Response != null){
                            value.setText(type3Response);
                        }
                        saveActions.put(question.getId(), new Runnable() {
                            @Override
                            public void run() {
                                // An empty field removes the answer instead of storing an empty
                                // string.
                                if(value.getText().toString().length() == 0){
                                    valrerenContext.getSurveyManager().removeResponse(question.getId());
                                }else{
                                    valrerenContext.getSurveyManager().putResponse(question.getId(), value.getText().toString());
                                }
                                // Saving also hides the keyboard and drops focus from the field.
                                Tools.closekeyboard(SurveyDetail2Activity.this, value);
                                value.clearFocus();
                            }
                        });
                        value.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                // Typing only clears the error marker; the text itself is stored
                                // later by the save action.
                                if(errors.containsKey(question.getId())){
                                    errors.remove(question.getId());
                                    showError(questionView, question);
                                }
                            }
                        });
                        questionContainer.addView(questionLayoutType3);
                        break;
                }
            }
        }
        // The send button lives in the activity layout, not in the rebuilt container, so its
        // visibility and listener are set on every render.
        final View send_button = findViewById(R.id.send_button);
        if (surveyHasSent()) {
            send_button.setVisibility(View.GONE);
        } else {
            send_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a connection nothing is saved or validated; the base class decides
                    // how the user is alerted.
                    if (existsConnectionOrAlertUser()) {
                        // The state is checked again on click because the survey may have been
                        // sent since the listener was attached.
                        if (!surveyHasSent()) {
                            // Text fields must be flushed before validation, or typed but unsaved
                            // text would count as missing.
                            saveValues();
                            errors = valrerenContext.getSurveyManager().validateSurvey2(survey);
                            if (errors.size() > 0) {
                                Toast.makeText(getApplicationContext(), getString(R.string.survey_invalid), Toast.LENGTH_LONG).show();
                                // Re-rendering redraws every card with showError, so each question
                                // listed in errors gets its red stroke.
                                renderQuestions();
                            } else {
                                // The survey is stored locally before upload. The upload result
                                // comes back through processTaskFinish.
                                valrerenContext.getSurveyManager().saveSurvey(survey);
                                apiTaskFragment.sendSurvey(valrerenContext.getCurrentAppEvent(), survey);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Toggles the stroke and the error text of one card from the errors map. It is called at build
     * time and whenever an answer clears an error.
     */
    private void showError(View v, Survey.Question question){
        View cwb = v.findViewById(R.id.container_with_stroke);
        View require_error = v.findViewById(R.id.require_error);
        if(errors.containsKey(question.getId())){
            cwb.setBackground(getDrawable(R.drawable.red_stroke));
            require_error.setVisibility(View.VISIBLE);
        }else{
            cwb.setBackground(null);
            require_error.setVisibility(View.GONE);
        }
    }

    /**
     * Runs every pending text save in saveActions. It is static because the map is static, so it
     * can be called without an instance.
     */
    public static void saveValues(){
        for(Map.Entry<String, Runnable> entry : saveActions.entrySet()){
            saveActions.get(entry.getKey()).run();
        }
    }

    @Override
    public boolean isActiveDrawer() {
        return false;
    }

    /**
     * Decides both the render mode and whether the send button is shown.
     */
    private boolean surveyHasSent() {
        return valrerenContext.getSurveyManager().surveyHasSent(survey);
    }

    /**
     * Static helper that gives a view a rounded background in the app button color, plus equal
     * padding on all sides converted from dp.
     */
    public static void storeButton(View button, Context c, int borderRadius, int padding) {
        String _backgroundColor = ValrerenContext.getInstance().getAppButtonColor();
        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setCornerRadius(Tools.dpToPx(c, borderRadius));
        normalDrawable.setColor(Color.parseColor(_backgroundColor));
        button.setPadding(Tools.dpToPx(c, padding), Tools.dpToPx(c, padding), Tools.dpToPx(c, padding), Tools.dpToPx(c, padding));

        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setCornerRadius(Tools.dpToPx(c, borderRadius));
        pressedDrawable.setColor(Color.parseColor(_backgroundColor));

        // StateListDrawable uses the first state that matches, so the pressed entry must come
        // before the empty state set, which matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);

        button.setBackgroundDrawable(stateListDrawable);
    }

}

/*
 * A lock screen that stands in front of a target app. Depending on the lock type it asks
 * arithmetic or fraction questions, shows a schedule end time, or shows the seconds left of a
 * waiting period. onCreate reads the target package and lock type from the intent, builds the
 * first question and binds to ServiceAppLock. Once serviceConnection stores the service,
 * getAppLockInfo can fetch the package's DataLockApp record, whose state field counts correct
 * answers. generateQuestion writes exerciseType, the operands and the fractions, and the answer
 * click handler reads them back, so the two must agree on each type's encoding.
 */
package com.jallevio.garakuta.applocktimer;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.lock.common.core.Fraction;
import app.applist.LockScreenReceiver;
import app.datalock.DataLockApp;

import app.prefs.LockPreferences;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Calendar;
import java.util.Random;

/**
 * Implements LockScreenReceiver.LockScreenListener so the receiver built in onCreate can call
 * onEvent on this activity.
 */
public class ActivityLock extends AppCompatActivity implements LockScreenReceiver.LockScreenListener
{
    /** 問題タイプ */
    public enum ExerciseType
    {
        addition(0),                 //たし算
        subtraction(1),              //ひき算
        multiplication(2),           //かけ算
        division(3),                 //わり算
        multiplication_decimal(4),   //小数点かけ算
        division_decimal(5),         //小数点わり算
        fraction_addtion(6),         //分数たし算
        fraction_subtraction(7);     //分数ひき算
        /**
         * The int argument is discarded, so these numbers are only labels. generateQuestion maps
         * its own preference codes (0–3 and 5–8) to constants through a switch, and the click
         * handler switches on the constant itself.
         */
        ExerciseType(int n){}
    }

    /**
     * Filled by findViewById in onCreate and null before that, so generateQuestion and
     * updateDescription must not run earlier.
     */
    public TextView descriptionView;
    public ImageView resultImage;
    public ConstraintLayout questionLayout, normalQuestionLayout, fractionQuestionLayout;
    public Button answerButton;

    /**
     * Key for service.findLockAppByPackage. When it is null or empty, getAppLockInfo returns null
     * and no progress is recorded.
     */
    public String targetPackage;
    public Random random;
    /**
     * Set by generateQuestion and read by the click handler. For the decimal types firstOperand
     * holds tenths, so 23 is shown as 2.3. For fractions the two values become the denominator and
     * the first numerator.
     */
    public int firstOperand, secondOperand;
    public Fraction firstFraction, secondFraction;
    /**
     * Chooses the checker branch in the click handler, so it must match the question
     * generateQuestion last displayed.
     */
    public ExerciseType exerciseType;
    public LockScreenReceiver lockReceiver;
    /**
     * Null until onServiceConnected runs and again after a disconnect. The click handler and
     * getAppLockInfo both stop early while it is null.
     */
    public ServiceAppLock service;
    /**
     * updateDescription treats 0 as question mode, 2 as schedule mode and any other value as the
     * remaining-time message. It stays 0 when the intent carries no extras.
     */
    public int lockType;

    public ActivityLock()
    {
        this.firstFraction = new Fraction();
        this.secondFraction = new Fraction();

        this.exerciseType = ExerciseType.division;
        this.service = null;
        // Seeded with the current time in milliseconds, so each screen instance draws a different
        // question sequence.
        this.random = new Random( Calendar.getInstance().getTimeInMillis() );
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that it applies to the views inflated from the
        // layout.
        setTheme( R.style.AppTheme_Gray );
        setContentView(R.layout.activity_lock);

        //鍵の種類を決めるデータを取り出す。鍵を掛けるアプリのパッケージ名、鍵のタイプが格納されている。
        final Intent intent = getIntent();
        if(intent != null)
        {
            final Bundle bundle = intent.getExtras();
            if( bundle != null )
            {
                this.targetPackage = bundle.getString("ARG_PAKAGENAME", "" );
                this.lockType = bundle.getInt("ARG_LOCKTYPE", 0 );
                // A lock type of 2 from the intent is kept as is. Otherwise the preference
                // decides: setting 0 becomes 1 (remaining-time message) and any other setting
                // becomes 0 (questions), so an intent value of 0 or 1 is overridden.
                if( this.lockType != 2 )
                {   //2以外は設定されたロックタイプから決める
                    this.lockType = LockPreferences.getLockType(this) == 0 ? 1 : 0;
                }
            }
        }

        // Initialises the ads SDK and loads one banner request into the layout's ad view.
        MobileAds.initialize(this);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd( adRequest );

        // These lookups must come before generateQuestion, which toggles fractionQuestionLayout
        // and normalQuestionLayout and would hit null fields otherwise.
        this.descriptionView = findViewById( R.id.text_description );
        this.resultImage = findViewById( R.id.image_result );
        this.questionLayout = findViewById( R.id.layout_question );
        this.normalQuestionLayout = findViewById( R.id.layout_question_normal );
        this.fractionQuestionLayout = findViewById( R.id.layout_question_fraction );
        // The ○/× image stays hidden until the first answer is checked.
        this.resultImage.setVisibility( View.GONE );

        //問題生成、パッケージに設定された今日の制限時間などを取得して表示
        this.generateQuestion();
        // The service is not bound yet here, so getAppLockInfo returns null and the description is
        // blank. onServiceConnected fills it in later.
        this.updateDescription();

        //「答え」ボタン　クリック
        this.answerButton = findViewById(R.id.button_answer );
        this.answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Progress lives on the service's record, so a tap before the connection exists
                // could not be counted.
                if( service == null )
                {   //サービスに接続されていなければ何もしない
                    return;
                }

                String str;
                float answer = 0.0f;
                // An empty field counts as 0. Text that is not a number, such as a lone "." or
                // an integer too large for int, leaves the tap ignored.
                str = ( (EditText)findViewById( R.id.editText_answer ) ).getText().toString();
                if( str.equals( "" ) == false )
                {
                    try { answer = Float.parseFloat( str ); }
                    catch( NumberFormatException e ) { return; }
                }
                // The remainder field is parsed for every type, but only the division branch
                // compares it.
                str = ( (EditText)findViewById( R.id.editText_remain ) ).getText().toString();
                int remain = 0;
                if( str.equals( "" ) == false )
                {
                    try { remain = Integer.parseInt( str ); }
                    catch( NumberFormatException e ) { return; }
                }
                boolean result = false;
                switch( exerciseType )
                {
                    case multiplication_decimal:
                        // firstOperand is in tenths, so the product divided by 10 is the value
                        // shown. For example 23 and 4 display "2.3 × 4" and expect 92 / 10 = 9.2,
                        // compared by exact float equality with the parsed input.
                        if( (float)(firstOperand * secondOperand / 10.0f) == answer )
                        {
                            result = true;
                        }
                        break;

                    case division_decimal: {
                        String a = String.format("%.1f / %d = %f", (float) firstOperand / 10.0f, secondOperand, (float) firstOperand / secondOperand / 10.0f);
                        String b = String.format("%.1f / %d = %f", firstOperand / 10.0f, secondOperand, firstOperand / 10.0f / secondOperand);
                        String c = String.format("answer = %f", answer);
                        // generateQuestion made firstOperand a multiple of secondOperand, so the
                        // quotient is a whole number of tenths. For example 47 and 5 become 45 and
                        // 5, display "4.5 ÷ 5" and expect 45 / 5 / 10 = 0.9.
                        if( (float) firstOperand / secondOperand / 10.0f == answer )
                        {
                            result = true;
                        }
                        break;
                    }
                    case fraction_addtion: {
                        String answerNumeratorStr = "";
                        String answerDenominatorStr = "";
                        // The fraction answer comes from separate numerator and denominator
                        // fields. An empty field counts as 0 and text that is not an integer ends
                        // the tap, as with the answer field.
                        answerNumeratorStr = ( (EditText)findViewById(R.id.editText_answer_numerator) ).getText().toString();
                        int inputNumerator = 0;
                        if( answerNumeratorStr.equals( "" ) == false )
                        {
                            try { inputNumerator = Integer.parseInt( answerNumeratorStr ); }
                            catch( NumberFormatException e ) { return; }
                        }
                        answerDenominatorStr = ( (EditText)findViewById(R.id.editText_answer_denominator) ).getText().toString();
                        int inputDenominator = 0;
                        if( answerDenominatorStr.equals( "" ) == false )
                        {
                            try { inputDenominator = Integer.parseInt( answerDenominatorStr ); }
                            catch( NumberFormatException e ) { return; }
                        }

                        //入力値を解析(分子、分母)して正解値と比較
                        Fraction ans = new Fraction();
                        // Questions from generateQuestion always share a denominator, so the first
                        // branch is the usual path. For example 3/5 + 4/5 gives 7/5. The
                        // cross-multiplied form handles unequal denominators.
                        if( firstFraction.denominator == secondFraction.denominator )
                        {   //分母が同じ なら 分子同士をただ足し算すればいい。分母そのまま
                            ans.numerator = firstFraction.numerator + secondFraction.numerator;
                            ans.denominator = firstFraction.denominator;
                        }
                        else
                        {
                            ans.denominator = firstFraction.denominator * secondFraction.denominator;
                            ans.numerator = (firstFraction.numerator * secondFraction.denominator) + (firstFraction.denominator * secondFraction.numerator);
                        }
                        String correct = ans.toString();
                        // The input must equal both fields of ans after reduce() is applied, so
                        // the user has to enter the form that reduce produces.
                        ans.reduce();
                        if( ans.denominator == inputDenominator && ans.numerator == inputNumerator )
                        {
                            result = true;
                        }

                        String str_i = String.format( "%s + %s = %d / %d", firstFraction.toString(), secondFraction.toString(), ans.numerator, ans.denominator );
                        break;
                    }
                    case fraction_subtraction: {
                        String answerNumeratorStr = "";
                        String answerDenominatorStr = "";
                        answerNumeratorStr = ( (EditText)findViewById(R.id.editText_answer_numerator) ).getText().toString();
                        int inputNumerator = 0;
                        if( answerNumeratorStr.equals( "" ) == false )
                        {
                            try { inputNumerator = Integer.parseInt( answerNumeratorStr ); }
                            catch( NumberFormatException e ) { return; }
                        }
                        answerDenominatorStr = ( (EditText)findViewById(R.id.editText_answer_denominator) ).getText().toString();
                        int inputDenominator = 0;
                        if( answerDenominatorStr.equals( "" ) == false )
                        {
                            try { inputDenominator = Integer.parseInt( answerDenominatorStr ); }
                            catch( NumberFormatException e ) { return; }
                        }

                        //入力値を解析(分子、分母)して正解値と比較
                        int ansDenominator;
                        int ansNumerator;
                        // Same split as in addition. For example 7/6 − 3/6 gives 4/6 before
                        // reducing.
                        if( firstFraction.denominator == secondFraction.denominator )
                        {   //分母が同じ なら 分子同士をただ引き算すればいい。分母そのまま
                            ansNumerator = firstFraction.numerator - secondFraction.numerator;
                            ansDenominator = firstFraction.denominator;
                        }
                        else
                        {
                            ansNumerator = (firstFraction.numerator * secondFraction.denominator) - (firstFraction.denominator * secondFraction.numerator);
                            ansDenominator = firstFraction.denominator * secondFraction.denominator;
                        }

                        //約分する
                        int a = ansDenominator;
                        int b = ansNumerator;
                        int p = a;
                        // With a zero numerator the first a % b would divide by zero and throw.
                        // Setting b to a makes the gcd equal the denominator, so the result
                        // becomes 0/1.
                        if( b == 0 )
                        {   //分子が0なら 0/1 にする
                            b = a;
                        }
                        while( true )
                        {
                            int q = a % b;
                            if( q == 0 )
                            {
                                break;
                            }
                            a = b;
                            b = q;
                        }
                        int reduceDenominator = p / b;
                        int reduceNumerator = ansNumerator / b;

                        if( reduceDenominator == inputDenominator && reduceNumerator == inputNumerator )
                        {
                            result = true;
                        }

                        String str_i = String.format( "%s - %s = %d / %d", firstFraction.toString(), secondFraction.toString(), reduceNumerator, reduceDenominator );
                        break;
                    }
                    case addition: {
                        // The int sum is widened to float for the comparison, so "12" and "12.0"
                        // both match 12, while "12.5" does not.
                        if( (firstOperand + secondOperand) == answer )
                        {
                            result = true;
                        }
                        break;
                    }
                    case subtraction:
                        if( (firstOperand - secondOperand) == answer )
                        {
                            result = true;
                        }
                        break;
                    case multiplication: {
                        if( (firstOperand * secondOperand) == answer )
                        {
                            result = true;
                        }
                        break;
                    }
                    case division: {
                        String a = String.format("%d / %d = %d … %d", firstOperand, secondOperand, firstOperand / secondOperand, firstOperand % secondOperand );
                        String b = String.format("answer = %f, remain = %d", answer, remain);
                        // The cast truncates the typed answer toward zero, so "3.7" counts as 3.
                        // For 17 ÷ 5 the user needs 3 and remainder 2. For 15 ÷ 5 only the 3
                        // matters and the remainder field is not checked.
                        if( (firstOperand / secondOperand) == (int)answer )
                        {
                            if( ((firstOperand % secondOperand) == 0 ) || ((firstOperand % secondOperand) == remain ) )
                            {   //もし余りがあったら、余りケタも正しいか判定
                                result = true;
                            }
                        }
                        break;
                    }
                }

                //各問題共通の処理。正誤結果を画像で表示、何問クリアしたかを数える
                if( result )
                {   //正解だった場合
                    // The correct-answer count is kept on the DataLockApp returned by the service
                    // rather than in this activity. When no record is available the count is not
                    // touched.
                    DataLockApp info = getAppLockInfo();
                    if( info != null )
                    {
                        resultImage.setImageResource( R.drawable.ic_circle );
                        info.state++;
                        String loginfo = String.format("passedExercisesCount = %d",  info.state );

                        // With a required count of 3, the third correct answer raises state to 3,
                        // resets it and closes the screen. Earlier correct answers draw a new
                        // question instead.
                        if( info.state >= LockPreferences.getRequiredCount( ActivityLock.this ) )
                        {   //全問正解したので終了
                            info.state = 0;
                            //アプリロック情報を取り出して、状態をリセット
                            DataLockApp appData = service.findLockAppByPackage( targetPackage );
                            if( appData != null )
                            {
                                appData.lockCount = 0;
                                appData.updatedTime = 0L;
                                appData.createdTime = 0L;
                                appData.lastOpenTime = 0L;
                            }
                            // finish leads to onDestroy, which unregisters the receiver and
                            // unbinds the service.
                            finish();
                        }
                        else
                        {   //まだ残りがあるので次の問題へ
                            generateQuestion();
                        }
                    }
                }
                else
                {   //不正解だった場合
                    resultImage.setImageResource( R.drawable.ic_cross );
                }
                // Runs for both outcomes so the remaining-question count shown reflects the new
                // state.
                updateDescription();
                resultImage.setVisibility( View.VISIBLE );
                //〇✕画像は3秒表示して消す
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        resultImage.setVisibility( View.GONE );
                    }
                }, 3000 );
            }
        });

        // Built with this activity as both context and listener. onDestroy unregisters it through
        // its context field.
        this.lockReceiver = new LockScreenReceiver( this, this );

        //制限時間残り＆ロック表示しているので、サービスをバインド
        Intent i = new Intent(getApplication(), ServiceAppLock.class );
        // Bound through the application context with flags 0. Without BIND_AUTO_CREATE the bind
        // does not start the service, so a connection arrives only while ServiceAppLock is
        // running. onDestroy unbinds the same connection object through the same context.
        getApplication().bindService( i, this.serviceConnection, 0 );
    }

    @Override
    public void onDestroy()
    {
        // Unregisters only when the receiver holds a context, then drops the reference.
        if( this.lockReceiver != null )
        {
            if( this.lockReceiver.context != null )
            {
                this.lockReceiver.context.unregisterReceiver( this.lockReceiver );
            }
            this.lockReceiver = null;
        }
        getApplication().unbindService( this.serviceConnection );
        super.onDestroy();
    }

    public final void generateQuestion()
    {
        // Preference codes: 0 addition, 1 subtraction, 2 multiplication, 3 division, 4 random, 5
        // decimal multiplication, 6 decimal division, 7 fraction addition, 8 fraction subtraction.
        // Any other code falls to the default case.
        int exType = LockPreferences.getQuestionType( this );
        if( exType == 4 )
        {
            // Code 4 draws only among the four integer types, so decimal and fraction questions
            // never come up at random.
            exType = this.random.nextInt( 4 ); //0:たし算  1:ひき算  2:かけ算  3:わり算
        }
        // A range setting of 1 gives operands from 1 to 9, and any other setting gives 1 to 99.
        // The +1 keeps operands nonzero, so the later / and % never divide by zero.
        int range =  LockPreferences.getFirstRange( this ) == 1 ? 9 : 99;
        this.firstOperand = this.random.nextInt( range ) + 1;
        range =  LockPreferences.getSecondRange( this ) == 1 ? 9 : 99;
        this.secondOperand = this.random.nextInt( range ) + 1;

        if( exType == 6 )
        {   //小数点わり算のときは割り切れる数にする
            // For example 47 and 5 become 45 and 5. When the divisor is larger, as with 3 and 7,
            // the dividend becomes 0 and the expected answer is 0.
            firstOperand -= firstOperand % secondOperand;
        }

        // Only codes 7 and 8 are fraction questions. They use their own numerator and denominator
        // inputs.
        if( exType > 6 )
        {   //分数の問題では分数用テキストボックスを表示、それ以外では通常のテキストボックスを表示
            this.fractionQuestionLayout.setVisibility( View.VISIBLE );
            this.normalQuestionLayout.setVisibility( View.GONE );
        }
        else
        {
            this.fractionQuestionLayout.setVisibility( View.GONE );
            this.normalQuestionLayout.setVisibility( View.VISIBLE );
        }

        switch( exType )
        {
            // Handles code 0 and any code that has no case of its own. Code 4 never reaches here,
            // because it was replaced above.
            default: {
                this.exerciseType = ExerciseType.addition;
                String str = String.format( "%d + %d = ", this.firstOperand, this.secondOperand );
                ((TextView) this.findViewById(R.id.text_question)).setText( str );
                ((EditText) this.findViewById(R.id.editText_answer)).setText( "" );
                TextView remainTextView = this.findViewById(R.id.text_remain);
                EditText remainEditText = this.findViewById(R.id.editText_remain);
                remainEditText.setText( "" );
                remainTextView.setVisibility( View.INVISIBLE );
                remainEditText.setVisibility( View.INVISIBLE );
                break;
            }
            case 1: {
                this.exerciseType = ExerciseType.subtraction;
                if( this.firstOperand < this.secondOperand )
                {   //引き算の場合小さい数字のほうが引く数よう減数になるようにする。差は負の数にしない
                    int a = this.firstOperand;
                    this.firstOperand = this.secondOperand;
                    this.secondOperand = a;
                }
                String str = String.format("%d - %d = ", this.firstOperand, this.secondOperand);
                ((TextView) this.findViewById(R.id.text_question)).setText( str );
                ((EditText) this.findViewById(R.id.editText_answer)).setText( "" );
                TextView remainTextView = this.findViewById(R.id.text_remain);
                EditText remainEditText = this.findViewById(R.id.editText_remain);
                remainEditText.setText( "" );
                remainTextView.setVisibility( View.INVISIBLE );
                remainEditText.setVisibility( View.INVISIBLE );
                break;
            }
            case 2: {
                this.exerciseType = ExerciseType.multiplication;
                String str = String.format("%d × %d = ", this.firstOperand, this.secondOperand);
                ((TextView) this.findViewById(R.id.text_question)).setText( str );
                ((EditText) this.findViewById(R.id.editText_answer)).setText( "" );
                TextView remainTextView = this.findViewById(R.id.text_remain);
                EditText remainEditText = this.findViewById(R.id.editText_remain);
                remainEditText.setText( "" );
                remainTextView.setVisibility( View.INVISIBLE );
                remainEditText.setVisibility( View.INVISIBLE );
                break;
            }
            case 3: {
                this.exerciseType = ExerciseType.division;
                String str = String.format("%d ÷ %d = ", this.firstOperand, this.secondOperand);
                ((TextView) this.findViewById(R.id.text_question)).setText( str );
                ((EditText) this.findViewById(R.id.editText_answer)).setText( "" );
                TextView remainTextView = this.findViewById(R.id.text_remain);
                EditText remainEditText = this.findViewById(R.id.editText_remain);
                remainEditText.setText( "" );
                // The remainder input appears only when the division leaves a remainder, matching
                // the division checker, which compares remain only in that case.
                if((this.firstOperand % this.secondOperand) != 0)
                {
                    remainTextView.setVisibility( View.VISIBLE );
                    remainEditText.setVisibility( View.VISIBLE );
                }
                else
                {
                    remainTextView.setVisibility( View.INVISIBLE );
                    remainEditText.setVisibility( View.INVISIBLE );
                }
                break;
            }
            case 5: {
                this.exerciseType = ExerciseType.multiplication_decimal;
                String str = String.format("%.1f × %d = ", this.firstOperand / 10.0f, this.secondOperand );
                ((TextView) this.findViewById(R.id.text_question)).setText( str );
                ((EditText) this.findViewById(R.id.editText_answer)).setText( "" );
                TextView remainTextView = this.findViewById(R.id.text_remain);
                EditText remainEditText = this.findViewById(R.id.editText_remain);
                remainEditText.setText( "" );
                if((this.firstOperand % this.secondOperand) != 0)
                {
                    remainTextView.setVisibility( View.VISIBLE );
                    remainEditText.setVisibility( View.VISIBLE );
                }
                else
                {
                    remainTextView.setVisibility( View.INVISIBLE );
                    remainEditText.setVisibility( View.INVISIBLE );
                }
                break;
            }
            case 6: {
                this.exerciseType = ExerciseType.division_decimal;
                String str = String.format("%.1f ÷ %d = ", this.firstOperand / 10.0f, this.secondOperand );
                ((TextView) this.findViewById(R.id.text_question)).setText( str );
                ((EditText) this.findViewById(R.id.editText_answer)).setText( "" );
                TextView remainTextView = this.findViewById(R.id.text_remain);
                EditText remainEditText = this.findViewById(R.id.editText_remain);
                remainEditText.setText( "" );
                // After the adjustment at the top of this method firstOperand % secondOperand is
                // always 0, so the remainder input stays hidden for this type.
                if((this.firstOperand % this.secondOperand) != 0)
                {
                    remainTextView.setVisibility( View.VISIBLE );
                    remainEditText.setVisibility( View.VISIBLE );
                }
                else
                {
                    remainTextView.setVisibility( View.INVISIBLE );
                    remainEditText.setVisibility( View.INVISIBLE );
                }
                break;
            }
            case 7: {
                this.exerciseType = ExerciseType.fraction_addtion;

                if( this.firstOperand == 0 )
                {
                    this.firstOperand = this.random.nextInt( 8 ) + 1;
                }

                //分数の問題文を構成する。分母は同じにしておく。
                this.firstFraction.denominator = this.firstOperand;
                this.firstFraction.numerator = this.secondOperand;
                this.secondFraction.denominator = this.firstFraction.denominator;
                this.secondFraction.numerator = this.random.nextInt( 8 ) + 1;

                ((TextView)this.findViewById(R.id.text_numerator_1)).setText( String.valueOf( this.firstFraction.numerator ) );
                ((TextView)this.findViewById(R.id.text_denominator_1)).setText( String.valueOf( this.firstFraction.denominator  ) );
                ((TextView)this.findViewById(R.id.text_operator)).setText( "\uff0b" );
                ((TextView)this.findViewById(R.id.text_numerator_2)).setText( String.valueOf( this.secondFraction.numerator ) );
                ((TextView)this.findViewById(R.id.text_denominator_2)).setText( String.valueOf( this.secondFraction.denominator  ) );

                ((EditText)this.findViewById(R.id.editText_answer_numerator)).setText( "" );
                ((EditText)this.findViewById(R.id.editText_answer_denominator)).setText( "" );
                break;
            }
            case 8: {
                this.exerciseType = ExerciseType.fraction_subtraction;

                if( this.firstOperand == 0 )
                {
                    this.firstOperand = this.random.nextInt( 8 ) + 1;
                }

                //分数の問題文を構成する。分母は同じにしておく。
                this.firstFraction.denominator = this.firstOperand;
                this.firstFraction.numerator = this.secondOperand;
                this.secondFraction.denominator = this.firstFraction.denominator;
                this.secondFraction.numerator = this.random.nextInt( 8 ) + 1;

                // After the swap the first numerator is at least the second, so the difference is
                // zero or positive and the checker's gcd loop works on a nonnegative numerator.
                if( this.firstFraction.numerator < this.secondFraction.numerator )
                {   //引き算の場合小さい数字のほうが引く数よう減数になるようにする。差は負の数にしない
                    int a = this.firstFraction.numerator;
                    this.firstFraction.numerator = this.secondFraction.numerator;
                    this.secondFraction.numerator = a;
                }

                ((TextView)this.findViewById(R.id.text_numerator_1)).setText( String.valueOf( this.firstFraction.numerator ) );
                ((TextView)this.findViewById(R.id.text_denominator_1)).setText( String.valueOf( this.firstFraction.denominator  ) );
                ((TextView)this.findViewById(R.id.text_operator)).setText( "\uff0d" );
                ((TextView)this.findViewById(R.id.text_numerator_2)).setText( String.valueOf( this.secondFraction.numerator ) );
                ((TextView)this.findViewById(R.id.text_denominator_2)).setText( String.valueOf( this.secondFraction.denominator  ) );

                ((EditText)this.findViewById(R.id.editText_answer_numerator)).setText( "" );
                ((EditText)this.findViewById(R.id.editText_answer_denominator)).setText( "" );
                break;
            }
        }
    }

    @Override
    public void onEvent(long info)
    {
        // The receiver reports a long. A value of 1 closes the lock screen and any other value is
        // ignored.
        if( (int)info == 1 )
        {
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Extras are re-read the same way as in onCreate, but no new question is drawn, so the
        // current question stays while the description switches to the new target. With no extras
        // the previous target is kept.
        Bundle bundle = intent.getExtras();
        if (bundle != null)
        {
            this.targetPackage = bundle.getString("ARG_PAKAGENAME", "");

            this.lockType = bundle.getInt("ARG_LOCKTYPE", 0 );
            if( this.lockType != 2 )
            {   //2以外は設定されたロックタイプから決める
                this.lockType = LockPreferences.getLockType(this) == 0 ? 1 : 0;
            }
        }

        this.updateDescription();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Refreshes on every return to the foreground, so the count, schedule and remaining-time
        // texts are recomputed.
        this.updateDescription();
    }

    /** サービスからこのアプリのロック情報を取り出す */
    public final DataLockApp getAppLockInfo()
    {
        // Returns null when there is no target package or no bound service. Callers treat null as
        // nothing to show or record.
        if( this.targetPackage == null )
        {
            return null;
        }
        if( this.targetPackage.isEmpty() )
        {
            return null;
        }
        if( this.service == null )
        {
            return null;
        }

        DataLockApp info = this.service.findLockAppByPackage( this.targetPackage );
        return( info );
    }

    public final void updateDescription()
    {
        DataLockApp info = this.getAppLockInfo();
        if( info == null )
        {
            this.descriptionView.setText( "" );
            return;
        }

        // Question mode shows the question area and the number of answers still needed. The other
        // two modes hide the question area and the answer button.
        if( this.lockType == 0 )
        {
            this.questionLayout.setVisibility( View.VISIBLE );
            this.answerButton.setVisibility( View.VISIBLE );

            // For example a required count of 5 with state 2 shows 3.
            int remain = LockPreferences.getRequiredCount( this ) - info.state;
            this.descriptionView.setText(getString(R.string.lock_page_description, remain ) );
        }
        else if( this.lockType == 2 )
        {
            this.questionLayout.setVisibility( View.GONE );
            this.answerButton.setVisibility( View.GONE );
            this.descriptionView.setText( "" );

            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get( Calendar.HOUR_OF_DAY );
            int minute = calendar.get( Calendar.MINUTE );
            // Holds minutes since midnight. For example 13:30 gives 810.
            int current_second = hour * 60 + minute;
            for( DataLockApp.TimeSlot t : info.listLimitTime )
            {
                int start_second = t.startHour * 60 + t.startMinute;
                int end_second = t.endHour * 60 + t.endMinute;
                // Both ends are inclusive and the first matching slot wins. For example a slot
                // from 13:00 to 14:00 covers 780 to 840, so 13:30 shows 14:00. If no slot matches,
                // the text stays blank from above.
                if( current_second >= start_second && current_second <= end_second  )
                {   //終了時間より前の時間だったときのみ表示
                    this.descriptionView.setText(
                            getString(R.string.lock_page_description_schedule, t.endHour, t.endMinute ) );
                    break;
                }
            }
        }
        else
        {
            // lastLockTime is in milliseconds, so this is the elapsed seconds, and notAllowMinute
            // is converted to seconds. For example a 5-minute limit with 120 s elapsed gives 300 −
            // 120 = 180. The value is passed on as is, even below zero.
            long sec = (System.currentTimeMillis() - info.lastLockTime) / 1000;
            long min = info.notAllowMinute * 60;
            long remainSec = min - sec;

            this.questionLayout.setVisibility( View.GONE );
            this.answerButton.setVisibility( View.GONE );
            this.descriptionView.setText( getString(R.string.notify_text_remain_not_allow, remainSec ) );
        }
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            // Only a binder from ServiceAppLock is cast to its LocalBinder. The description is
            // refreshed because getAppLockInfo can now return the record.
            if( className.getClassName().endsWith( "ServiceAppLock" ))
            {
                service = ( (ServiceAppLock.LocalBinder) iBinder ).getService();
                updateDescription();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName)
        {
            // Clearing the service makes later answer taps do nothing until a new connection
            // arrives.
            if( service != null )
            {
                // Matched by class-name suffix, as in onServiceConnected.
                if( componentName.getClassName().endsWith( "ServiceAppLock" ) )
                {
                    service = null;
                }
            }
        }
    };
}

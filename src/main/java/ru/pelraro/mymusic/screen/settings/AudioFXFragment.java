/*
 * Builds a screen of controls for the equalizer, virtualizer, bass boost and loudness enhancer
 * effects, all created on the player's audio session. The fragment binds to the player service
 * when attached and unbinds when detached. Controls are built by startup, which both onViewCreated
 * and onServiceConnected call; only the call made once both the view and the connection exist does
 * the work, and mReady stops a second build. Each numeric row comes from setupNumericUpDown: the
 * plus and minus buttons only rewrite the text, and the text watcher checks the range and applies
 * the value through a setter, which hands the changed effect to the player.
 */
package ru.pelraro.mymusic.screen.settings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.Virtualizer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.BaseFragment;
import ru.pelraro.mymusic.service.player.PlaybackState;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.service.player.PlayerServiceHost;
import ru.pelraro.mymusic.service.player.PlayerState;
import ru.pelraro.mymusic.service.player.PlayerTrack;
import ru.pelraro.mymusic.service.player.RefreshEvent;
import ru.pelraro.mymusic.utils.SimpleTextWatcher;

public class AudioFXFragment extends BaseFragment implements PlayerServiceHost {

    /**
     * Created and bound in onAttach; startup treats it as unusable until it reports a connection.
     */
    PlayerServiceConnection mPlayerConnection;
    /**
     * True once controls are built for the current view; cleared in onCreateView so a recreated
     * view is built again.
     */
    private boolean mReady;

    /**
     * Receives a value that has already passed the range check and applies it to an effect.
     */
    interface NewIntegerValue {
        void invoke(int value);
    }

    /**
     * Reads an effect's current value, which fills the field at setup and replaces any text that
     * is rejected.
     */
    interface ActualValue {
        int invoke();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mReady = false;
        return inflater.inflate(R.layout.audiofx_equalizer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Returns without building if the service is not yet connected; onServiceConnected then
        // retries with getView().
        startup(view);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mPlayerConnection = new PlayerServiceConnection(this);
        mPlayerConnection.bind(activity);
    }

    @Override
    public void onDetach() {
        // Unbinds before super.onDetach so the connection is released while the fragment is still
        // attached.
        mPlayerConnection.unbind();
        super.onDetach();
    }

    /**
     * All three guards must pass: a view to fill, a live connection whose player can be asked for
     * its session, and no earlier build for this view.
     */
    private void startup(View view) {
        if (view == null) return;
        if (mPlayerConnection == null || !mPlayerConnection.isConnected()) return;
        if (mReady) return;

        mReady = true;

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

        // Every effect uses this one session id, so all controls act on the player's current
        // output.
        int sessionId = mPlayerConnection.getPlayer().getAudioSessionId();

        this.setupEqualizer(view, layoutInflater, sessionId);
        this.setupVirtualizer(view, layoutInflater, sessionId);
        this.setupBassBoost(view, layoutInflater, sessionId);
        // LoudnessEnhancer exists only from KitKat (API 19), so older devices get no enhancer
        // controls.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            this.setupEnhancer(view, layoutInflater, sessionId);
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.KITKAT)
    private void setupEnhancer(View view, LayoutInflater layoutInflater, int sessionId) {
        final LoudnessEnhancer enhancer;
        try {
            enhancer = new LoudnessEnhancer(sessionId);
        }
        catch(IllegalArgumentException e) {
            return;
        }

        // The setup also stops when the new enhancer reports itself disabled, so its checkbox and
        // gain row are wired only if it starts enabled.
        if (!enhancer.getEnabled()) return;
        setupEffectCaption(view, R.id.audiofx_enhancer_enabled, enhancer);
        LinearLayout layout = (LinearLayout)view.findViewById(R.id.audiofx_enhancer_controls_gain);
        // LoudnessEnhancer target gain is in millibels, so a step of 100 is 1 dB; the accepted
        // range is the whole short range.
        setupNumericUpDown(layout, "gain", 100, Short.MIN_VALUE, Short.MAX_VALUE, new NewIntegerValue() {
            @TargetApi(android.os.Build.VERSION_CODES.KITKAT)
            @Override
            public void invoke(int gain) {
                enhancer.setTargetGain(gain);
                mPlayerConnection.getPlayer().attachAudioEffect(enhancer);
            }
        }, new ActualValue() {
            @TargetApi(android.os.Build.VERSION_CODES.KITKAT)
            @Override
            public int invoke() {
                // getTargetGain returns a float; the int cast drops any fraction before the value
                // is shown or compared.
                return (int)enhancer.getTargetGain();
            }
        });
    }

    private void setupBassBoost(View view, LayoutInflater layoutInflater, int sessionId) {
        // Priority 0 is passed to the BassBoost constructor.
        final BassBoost boost = new BassBoost(0, sessionId);

        setupEffectCaption(view, R.id.audiofx_bassboost_enabled, boost);

        final LinearLayout layout = (LinearLayout)view.findViewById(R.id.audiofx_bassboost_controls_strength);
        setupBassBoostStrength(layout, boost);
        // Whenever the effect reports a parameter change, the strength row is set up again so the
        // field shows the effect's new value.
        boost.setParameterListener(new BassBoost.OnParameterChangeListener() {
            @Override
            public void onParameterChange(BassBoost effect, int status, int param, short value) {
                setupBassBoostStrength(layout, boost);
            }
        });
    }

    /**
     * BassBoost strength runs from 0 to 1000, changed in steps of 30; if the effect does not
     * support strength, the row's layout is disabled instead.
     */
    final void setupBassBoostStrength(LinearLayout layout, final BassBoost boost) {
        if (boost.getStrengthSupported()){
            setupNumericUpDown(layout, "strength", 30, (short)0, (short)1000, new NewIntegerValue(){
                public void invoke(int value) {
                    boost.setStrength((short)value);
                    mPlayerConnection.getPlayer().attachAudioEffect(boost);
                }
            }, new ActualValue() {
                @Override
                public int invoke() {
                    return boost.getRoundedStrength();
                }
            });
        }
        else {
            layout.setEnabled(false);
        }
    }

    /**
     * The virtualizer wires its own checkbox instead of using setupEffectCaption, because toggling
     * it must also refresh the mode labels and the strength row.
     */
    private void setupVirtualizer(View view, LayoutInflater layoutInflater, int sessionId) {
        final TextView modeAuto = (TextView)view.findViewById(R.id.audiofx_virtualizer_mode_auto);
        final TextView modeBinaural = (TextView)view.findViewById(R.id.audiofx_virtualizer_mode_binaural);
        final TextView modeTransaural = (TextView)view.findViewById(R.id.audiofx_virtualizer_mode_transaural);
        final TextView modeOff = (TextView)view.findViewById(R.id.audiofx_virtualizer_mode_off);
        final LinearLayout layout = (LinearLayout)view.findViewById(R.id.audiofx_virtualizer_controls_strength);
        final Virtualizer virtualizer = new Virtualizer(0, sessionId);


        CheckBox enabled = (CheckBox)view.findViewById(R.id.audiofx_virtualizer_enabled);
        enabled.setChecked(virtualizer.getEnabled());
        enabled.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (virtualizer.getEnabled() != b) {
                    virtualizer.setEnabled(b);
                    mPlayerConnection.getPlayer().attachAudioEffect(virtualizer);

                    onVirtualizationModeChanged(modeAuto, modeBinaural, modeTransaural, modeOff, virtualizer);
                    onVirtualizerStrengthChanged(layout, virtualizer);
                }
            }
        });

        // forceVirtualizationMode exists only from Lollipop (API 21), so mode labels are clickable
        // only there; modeOff gets no click handler and only shows state.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            modeAuto.setOnClickListener(new View.OnClickListener() {
                @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View ignored) {
                    // mode 1: auto
                    if (!virtualizer.forceVirtualizationMode(1)) {
                        // Toast duration 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(getActivity(), "Unsupported virtualization mode.", 0).show();
                    }

                    // The labels are refreshed even after a refused mode, so they show the mode
                    // the effect really reports.
                    onVirtualizationModeChanged(modeAuto, modeBinaural, modeTransaural, modeOff, virtualizer);
                }
            });
            modeBinaural.setOnClickListener(new View.OnClickListener() {
                @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View ignored) {
                    // mode 2: binaural
                    if (!virtualizer.forceVirtualizationMode(2)) {
                        Toast.makeText(getActivity(), "Unsupported virtualization mode.", 0).show();
                    }

                    onVirtualizationModeChanged(modeAuto, modeBinaural, modeTransaural, modeOff, virtualizer);
                }
            });
            modeTransaural.setOnClickListener(new View.OnClickListener() {
                @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View ignored) {
                    // mode 3: transaural
                    if (!virtualizer.forceVirtualizationMode(3)) {
                        Toast.makeText(getActivity(), "Unsupported virtualization mode.", 0).show();
                    }

                    onVirtualizationModeChanged(modeAuto, modeBinaural, modeTransaural, modeOff, virtualizer);
                }
            });
        }

        // Enable changes made outside this screen also refresh the labels and strength row.
        virtualizer.setEnableStatusListener(new AudioEffect.OnEnableStatusChangeListener() {
            @Override
            public void onEnableStatusChange(AudioEffect audioEffect, boolean b) {
                onVirtualizationModeChanged(modeAuto, modeBinaural, modeTransaural, modeOff, virtualizer);
                onVirtualizerStrengthChanged(layout, virtualizer);
            }
        });
        virtualizer.setParameterListener(new Virtualizer.OnParameterChangeListener() {
            @Override
            public void onParameterChange(Virtualizer effect, int status, int param, short value) {
                onVirtualizerStrengthChanged(layout, virtualizer);
                onVirtualizationModeChanged(modeAuto, modeBinaural, modeTransaural, modeOff, virtualizer);
            }
        });

        // Initial render, so the controls match the effect before any listener fires.
        onVirtualizerStrengthChanged(layout, virtualizer);
        onVirtualizationModeChanged(modeAuto, modeBinaural, modeTransaural, modeOff, virtualizer);
    }

    /**
     * Same 0 to 1000 range and step of 30 as bass boost; an unsupported strength disables the
     * row's layout.
     */
    final void onVirtualizerStrengthChanged(LinearLayout layout, final Virtualizer virtualizer) {
        if (virtualizer.getStrengthSupported()) {
            setupNumericUpDown(layout, "strength", 30, (short)0, (short)1000, new NewIntegerValue(){
                public void invoke(int value) {
                    virtualizer.setStrength((short)value);
                    mPlayerConnection.getPlayer().attachAudioEffect(virtualizer);
                }
            }, new ActualValue() {
                @Override
                public int invoke() {
                    return virtualizer.getRoundedStrength();
                }
            });
        }
        else {
            layout.setEnabled(false);
        }
    }

    /**
     * All four labels are first styled inactive, then exactly one is styled active. For example,
     * an enabled effect in mode 2 marks binaural; a disabled effect, mode 0 or any unknown code
     * marks off. Below Lollipop the labels are left as they are.
     */
    final void onVirtualizationModeChanged(TextView modeAuto, TextView modeBinaural, TextView modeTransaural, TextView modeOff, Virtualizer virtualizer) {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            setVirtualizerModeActive(modeAuto, false);
            setVirtualizerModeActive(modeBinaural, false);
            setVirtualizerModeActive(modeTransaural, false);
            setVirtualizerModeActive(modeOff, false);

            if (virtualizer.getEnabled()) {
                // 0: off, 1: auto, 2: binaural, 3: transaural
                switch (virtualizer.getVirtualizationMode()) {
                    case 1:
                        setVirtualizerModeActive(modeAuto, true);
                        break;
                    case 2:
                        setVirtualizerModeActive(modeBinaural, true);
                        break;
                    case 3:
                        setVirtualizerModeActive(modeTransaural, true);
                        break;
                    case 0:
                    default:
                        setVirtualizerModeActive(modeOff, true);
                        break;
                }
            } else {
                setVirtualizerModeActive(modeOff, true);
            }
        }
    }

    private void setVirtualizerModeActive(TextView view, boolean b) {
        if (b) {
            view.setTextAppearance(getActivity(), R.style.AudioFX_VirtualizationMode_Active);
        } else {
            view.setTextAppearance(getActivity(), R.style.AudioFX_VirtualizationMode_Inactive);
        }
    }

    private void setupEqualizer(View view, LayoutInflater layoutInflater, int sessionId) {
        // Priority 0 is passed to the Equalizer constructor.
        final Equalizer equalizer = new Equalizer(0, sessionId);

        setupEffectCaption(view, R.id.audiofx_equalizer_enabled, equalizer);

        LinearLayout layout = (LinearLayout)view.findViewById(R.id.audiofx_equalizer_controls_eq);

        // The band level range is {min, max} in millibels and is the same for every band, so it is
        // read once here.
        final short[] bandLevelRange = equalizer.getBandLevelRange();
        
        // One row is inflated per band; for example, an equalizer that reports 5 bands gets 5 rows
        // added to the layout in band order.
        for(short band = 0; band < equalizer.getNumberOfBands(); band++) {
            setupEqBand(layoutInflater, layout, bandLevelRange, band, equalizer);
        }
    }

    /**
     * The checkbox starts from the effect's enabled state; a toggle writes to the effect only when
     * the state actually differs, so an unchanged state does not reattach it.
     */
    private void setupEffectCaption(final View view, int id, final AudioEffect effect) {
        final CheckBox checkBox = (CheckBox)view.findViewById(id);
        checkBox.setChecked(effect.getEnabled());
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (effect.getEnabled() != b) {
                    effect.setEnabled(b);
                    mPlayerConnection.getPlayer().attachAudioEffect(effect);
                }
            }
        });
    }

    private void setupEqBand(LayoutInflater layoutInflater, LinearLayout layout, short[] bandLevelRange, final short band, final Equalizer equalizer) {
        final int[] bandFreqRange = equalizer.getBandFreqRange(band);
        // Equalizer band frequencies are in milliHertz, so the label shows raw milliHertz values;
        // for example, a range of {60000, 250000} is shown as "60000-250000".
        final String bandLabel = "" + String.format("%s-%s", bandFreqRange[0], bandFreqRange[1]);

        NewIntegerValue setter = new NewIntegerValue() {
            public void invoke(int i) {
                equalizer.setBandLevel(band, (short)i);
                mPlayerConnection.getPlayer().attachAudioEffect(equalizer);
            }
        };

        ActualValue getter = new ActualValue() {
            @Override
            public int invoke() {
                return equalizer.getBandLevel(band);
            }
        };
        
        // Inflated with no parent so the row can be filled before addView puts it in the equalizer
        // layout.
        View equalizerBand = layoutInflater.inflate(R.layout.numeric_up_down, null);

        // Steps of 100 millibels, which is 1 dB, within the equalizer's reported band level range.
        setupNumericUpDown(equalizerBand, bandLabel, 100, bandLevelRange[0], bandLevelRange[1], setter, getter);
        layout.addView(equalizerBand);
    }

    /**
     * The view must contain the numeric_up_down name, value, plus and minus children. The watcher
     * is the only place values reach the effect; the buttons change only the text and rely on the
     * watcher to apply it.
     */
    private void setupNumericUpDown(final View view, String header, final int step, final short minValue, final short maxValue, final NewIntegerValue setter, final ActualValue getter) {
        TextView control = (TextView)view.findViewById(R.id.numeric_up_down_name);
        control.setText(header);
        final EditText text = (EditText)view.findViewById(R.id.numeric_up_down_value);
        text.setText(String.valueOf(getter.invoke()));
        text.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The current value is read from the effect on every edit, not cached, so it
                // reflects changes made elsewhere.
                short currentValue = (short)getter.invoke();
                try {
                    // Short.parseShort reads decimal digits, with a sign. Empty text or a
                    // value outside the short range throws, and the field reverts to the current
                    // value.
                    short newValue = Short.parseShort(s.toString());
                    // Equal values return early; this also ends the second watcher call caused by
                    // each revert below, because the reverted text parses back to the current
                    // value.
                    if (currentValue == newValue) return;
                    // An out-of-range number is replaced by the current value rather than clamped;
                    // for example, typing 1200 into a 0 to 1000 strength row puts the old value
                    // back.
                    if (newValue < minValue || newValue > maxValue) {
                        text.setText(String.valueOf(currentValue));
                        return;
                    }
                    setter.invoke(newValue);
                } catch (NumberFormatException ex) {
                    text.setText(String.valueOf(currentValue));
                }
            }
        });
        Button plus = (Button)view.findViewById(R.id.numeric_up_down_plus);
        plus.setText("+" + step);
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Adds the step and clamps at the maximum; for example, with step 30 and
                    // maximum 1000, text 950 becomes 980, and 980 becomes 1000 rather than 1010.
                    // The new text then goes through the watcher, which applies it.
                    short value = (short)(Short.parseShort(text.getText().toString()) + step);
                    if (value > maxValue) value = maxValue;
                    text.setText(String.valueOf(value));
                } catch (NumberFormatException ex) {
                    // Text that does not parse, such as an empty field, is reset to the effect's
                    // current value.
                    text.setText(String.valueOf((short) getter.invoke()));
                }
            }
        });

        Button minus = (Button)view.findViewById(R.id.numeric_up_down_minus);
        minus.setText("-" + step);
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Subtracts the step and clamps at the minimum; for example, an equalizer band
                    // with minimum -1500 and step 100 goes from -1450 to -1500 rather than -1550.
                    short value = (short)(Short.parseShort(text.getText().toString()) - step);
                    if (value < minValue) value = minValue;
                    text.setText(String.valueOf(value));
                } catch (NumberFormatException ex) {
                    text.setText(String.valueOf((short) getter.invoke()));
                }
            }
        });
    }

    @Override
    public void onServiceConnected() {
        // Covers the case where the view was created before the service connected; getView() is
        // null if the view does not exist yet, and startup then does nothing.
        startup(this.getView());
    }

    /**
     * The remaining host callbacks are empty: this screen reads effect state directly and does not
     * react to playback or playlist events.
     */
    @Override
    public void onRefreshEvent(RefreshEvent event) {}

    @Override
    public void onStateChanged(PlayerState state, PlaybackState playbackState) {}

    @Override
    public void onTrackStarted(PlaybackState playbackState) {}

    @Override
    public void onTrackFinished(PlaybackState playbackState) {}

    @Override
    public void onPlaylistUpdated() {}

    @Override
    public void onTracksChanged(List<PlayerTrack> tracks) {}

    @Override
    public void onTrackStarted() {}

    @Override
    public void onPlaybackPaused() {}

    @Override
    public void onPlaybackStopped() {}

    @Override
    public void onPlaylistChanged() {}

    @Override
    public void onBufferingChanged(boolean buffering) {}
}

/*
 * Provides a search bar made of a text field, a clear icon and a right-hand button, inflated from
 * search_layout into this LinearLayout. Each text change shows the clear icon and reports
 * non-empty text to the listener for autocomplete; empty text hides the icon and sends no
 * callback. Tapping the button or pressing the keyboard's search action passes the field's current
 * text to onSearch and then hides the soft keyboard. The adapter setters only store the references
 * they receive.
 */
package com.dorrazo.ssgw.app.home.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.dorrazo.ssgw.app.R

class SearchView(private val mContext: Context, attrs: AttributeSet?) : LinearLayout(mContext,attrs),View.OnClickListener{

    private var etInput : EditText? = null
    private var ivDelete : ImageView? = null
    private var btnRight : Button? = null

    private var mHintAdapter: ArrayAdapter<String>? = null
    private var mAutoCompleteAdapter: ArrayAdapter<String>? = null
    private var mListener: SearchViewListener? = null

    val searchText : String
        get() {
            // Relies on initViews having run in init, so the field is set for the whole life of
            // the view.
            return etInput!!.text.toString()
        }

    init {
        // Uses this view as the root, so the layout's children are attached here and the
        // findViewById calls below can find them.
        LayoutInflater.from(mContext).inflate(R.layout.search_layout,this)
        initViews()
    }

    private fun initViews(){
        etInput = findViewById(R.id.search_et_input)
        ivDelete = findViewById(R.id.search_iv_delete)
        btnRight = findViewById(R.id.search_btn_right)

        ivDelete!!.setOnClickListener(this)
        btnRight!!.setOnClickListener(this)
        etInput!!.addTextChangedListener(EditChangedListener())
        // onClick has no branch for the input's id, so a tap on the field does nothing in this
        // class.
        etInput!!.setOnClickListener(this)

        etInput!!.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                notifyStartSearching(etInput!!.text.toString())
            }
            // Returns true for every editor action, so all actions are consumed, not only search.
            true
        }
    }

    /**
     * 通知监听者 进行搜索操作
     */
    private fun notifyStartSearching(text : String){
        if(mListener!=null){
            // Reads the text from the field at call time and ignores the text parameter.
            mListener!!.onSearch(etInput!!.text.toString())
        }
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Runs even when no listener is set, so the keyboard is hidden on every search.
        imm.hideSoftInputFromWindow(etInput!!.windowToken, 0)
    }

    override fun onClick(view: View) {
        when(view.id){
            R.id.search_btn_right ->{
                notifyStartSearching(etInput!!.text.toString())
            }
            R.id.search_iv_delete ->{
                // Clearing the text also fires onTextChanged with empty text, which hides the icon
                // as well.
                etInput!!.setText("")
                ivDelete!!.visibility = View.GONE
            }
        }
    }

    inner class EditChangedListener : TextWatcher{
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            // Example: typing "a" shows the icon and sends "a" to the listener; deleting it hides
            // the icon and sends no callback.
            if ("" != charSequence.toString()) {
                ivDelete!!.visibility = View.VISIBLE
                if (mListener != null) {
                    mListener!!.onRefreshAutoComplete(charSequence.toString())
                }
            } else {
                ivDelete!!.visibility = View.GONE
            }
        }

        override fun afterTextChanged(editable: Editable) {}

    }

    interface SearchViewListener{
        fun onRefreshAutoComplete(text : String?)

        fun onSearch(text: String?)
    }

    fun setAutoCompleteAdapter(adapter: ArrayAdapter<String>?){
        mAutoCompleteAdapter = adapter
    }

    fun setSearchViewListener(listener: SearchViewListener?){
        // Passing null removes the listener; searches then only hide the keyboard.
        mListener = listener
    }

    fun setTipsHintAdapter(adapter: ArrayAdapter<String>?){
        mHintAdapter = adapter
    }


}

/*
 * Lets the user browse scripture text in three steps inside one fragment: a book list, then that
 * book's chapters, then the verse text of the chosen chapter, each fetched asynchronously through
 * the ApiUser service. Both ListViews share one ArrayAdapter backed by the names list. Each step
 * clears and refills names and toggles visibility so that only the list matching its current
 * contents is on screen. The chosen book id is kept in libro between the two clicks, and the
 * activity's floating button is turned into a control that returns to the book list. A rewarded
 * video ad is loaded on creation and follows the fragment's resume, pause and destroy.
 */
package com.fenrora.ui.gallery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.fenrora.ApiAdapter;
import com.fenrora.ApiUser;
import com.fenrora.MainActivity;
import com.fenrora.R;
import com.fenrora.biblia;
import com.fenrora.capitulos;
import com.fenrora.librosBiblia;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryFragment extends Fragment implements RewardedVideoAdListener {

    /**
     * Id of the book last tapped in the book list; it is set before chapters are fetched and read
     * again when a chapter is tapped.
     */
    String libro;
    /**
     * The one adapter over names, attached to both the book list and the chapter list.
     */
    ArrayAdapter<String> adapter;
    TextView textView;
    ApiUser api;
    Context context;
    private ListView listview,cap;
    /**
     * Labels of whichever list is showing: book names first, then chapter numbers as text.
     */
    private ArrayList<String> names;
    /**
     * Filled alongside names from the book response, so row i of the book list maps to ids.get(i).
     */
    private ArrayList<String> ids;
    private GalleryViewModel galleryViewModel;
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Raised by one for each reward the rewarded ad reports.
     */
    int coin;
    final int defaultValue = 1;
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The ViewModel starts with an empty string, so this observer first clears textView; later
        // text is written straight to the view by the API callbacks.
        galleryViewModel =
                ViewModelProviders.of(this).get(GalleryViewModel.class);
        View root = inflater.inflate(R.layout.fragment_gallery, container, false);
        textView = root.findViewById(R.id.text_gallery);
        galleryViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                textView.setText(s);
            }
        });

        api= ApiAdapter.getApiUser();
        context= root.getContext();
        listview = root.findViewById(R.id.listaLibros);
        cap = root.findViewById(R.id.listaCapitulos);
        // Only the book list is visible at first; the chapter list and the verse text appear as
        // the user drills down.
        cap.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);


        // The SDK is initialised before the rewarded ad instance is fetched and asked to load.
        MobileAds.initialize(root.getContext(), "ca-app-pub-0000000000000000~0000000000");

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(root.getContext());
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
        // This check runs right after the load request, so show is reached only if the instance
        // already reports a loaded ad at this moment.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }


        names = new ArrayList<>();
        ids =   new ArrayList<>();

        // The book request completes after onCreateView returns, and by then the adapter below
        // wraps this same names list, so the response's notifyDataSetChanged displays the rows.
        obtenLibros();
        adapter = new ArrayAdapter<String>(root.getContext(),
                android.R.layout.simple_list_item_1,
                names);

        listview.setAdapter(adapter);

        // Because the chapter list shares the adapter, it shows whatever names holds; the
        // visibility switches keep only one of the two lists on screen.
        cap.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                libro=ids.get(i);
                obtenCapitulos(ids.get(i));
            }
        });
        cap.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                // Chapter rows hold chapter numbers as text, so names.get(i) is the chapter label
                // passed on with the stored book id.
                obtenBiblia(libro,names.get(i));

                // The floating button becomes a search-icon back control: it hides the verse text,
                // reloads the books and shows the book list again.
                MainActivity.getFab().setVisibility(View.VISIBLE);
                MainActivity.getFab().setImageResource(R.drawable.lupa);
                MainActivity.getFab().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        textView.setVisibility(View.GONE);
                        // names is emptied first so the refetched books replace the chapter labels
                        // instead of being appended after them.
                        names.clear();
                        obtenLibros();
                        adapter.notifyDataSetChanged();
                        listview.setVisibility(View.VISIBLE);
                    }
                });

            }
        });

        return root;
    }
    /**
     * Fetches all books, appends each name and id to names and ids, then refreshes the shared
     * adapter. The floating button is hidden while the book list is in use. A failed request shows
     * its message both in textView and as a toast.
     */
    public void obtenLibros(){
        MainActivity.getFab().setVisibility(View.GONE);
        api.getLibros().enqueue(new Callback<List<librosBiblia>>() {
            @Override
            public void onResponse(Call<List<librosBiblia>> call, Response<List<librosBiblia>> response) {

                // A non-2xx response stops here and leaves the lists unchanged; for example a 404
                // shows "Codigo: 404".
                if(!response.isSuccessful()){
                    textView.setText("Codigo: "+response.code());
                    return;
                }


                textView.setText("");
                List<librosBiblia> libros= response.body();
                for(librosBiblia libro : libros){
                    names.add(libro.getLibro());
                    ids.add(libro.getId());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<librosBiblia>> call, Throwable t) {
                textView.setText(t.getLocalizedMessage());
                Toast.makeText(context, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Switches from books to chapters. names is cleared and the adapter notified at once, so the
     * book names vanish before the chapters of the given book id arrive. Each chapter value
     * becomes a label by concatenation with an empty string.
     */
    public void obtenCapitulos(String id){
        names.clear();
        adapter.notifyDataSetChanged();
        listview.setVisibility(View.GONE);
        cap.setVisibility(View.VISIBLE);

        api.getCapitulos(id).enqueue(new Callback<List<capitulos>>() {
            @Override
            public void onResponse(Call<List<capitulos>> call, Response<List<capitulos>> response) {

                if(!response.isSuccessful()){
                    textView.setText("Codigo: "+response.code());
                    return;
                }
                textView.setText("");
                List<capitulos> lista= response.body();
                for(capitulos e : lista){
                    names.add(e.getCapitulo()+"");
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<capitulos>> call, Throwable t) {
                textView.setText(t.getLocalizedMessage());
                Toast.makeText(context, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hides the chapter list, shows textView and appends one "verso: texto" paragraph per verse
     * for the given book id and chapter label. The text is appended rather than replaced; the
     * success paths of obtenLibros and obtenCapitulos set it to an empty string, which clears
     * earlier verses.
     */
    public void obtenBiblia(String id,String capitulo){
        cap.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);

        api.getBiblia(id,capitulo).enqueue(new Callback<List<biblia>>() {
            @Override
            public void onResponse(Call<List<biblia>> call, Response<List<biblia>> response) {

                if(!response.isSuccessful()){
                    textView.setText("Codigo: "+response.code());
                    return;
                }
                List<biblia> biblia= response.body();
                for(biblia e : biblia){
                    String content = e.getVerso()+": "+e.getTexto()+"\n\n";
                    textView.append(content);
                }
            }
            @Override
            public void onFailure(Call<List<biblia>> call, Throwable t) {
                textView.setText(t.getLocalizedMessage());
                Toast.makeText(context, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests a new rewarded ad; this is called at creation and again each time an ad is closed,
     * so a further ad can load.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000001", new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Adds one per reward whatever amount the RewardItem carries.
        coin++;
    }


    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }


    @Override
    public void onResume() {
        // Lifecycle events are forwarded to the ad instance so it resumes, pauses and is destroyed
        // along with the fragment.
        mRewardedVideoAd.resume(context);
        super.onResume();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(context);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mRewardedVideoAd.destroy(context);
        super.onDestroy();
    }
}

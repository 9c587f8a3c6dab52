/*
 * Binds a list of Person objects to RecyclerView rows. onCreateViewHolder inflates item_person and
 * caches its three views in a holder, onBindViewHolder copies the person at the given position
 * into them, and getItemCount reports the list's size. The constructor keeps the caller's list by
 * reference rather than copying it.
 */
package com.fenrora.ui.send;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.R;

import java.util.List;

/**
 * One row per post: its name, its comment and its picture, if it has one.
 */
public class RVAdapter extends RecyclerView.Adapter<RVAdapter.PersonViewHolder> {

    static class PersonViewHolder extends RecyclerView.ViewHolder {
        TextView personName;
        TextView personComment;
        ImageView personPhoto;

        PersonViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, so binding a recycled row does not search
            // its layout again.
            personName = itemView.findViewById(R.id.person_name);
            personComment = itemView.findViewById(R.id.person_comment);
            personPhoto = itemView.findViewById(R.id.person_photo);
        }
    }

    List<Person> persons;

    RVAdapter(List<Person> persons) {
        this.persons = persons;
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_person, viewGroup, false);
        return new PersonViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int i) {
        Person person = persons.get(i);
        personViewHolder.personName.setText(person.name);
        personViewHolder.personComment.setText(person.comment);
        personViewHolder.personPhoto.setImageBitmap(person.picture);
        // A null picture hides the image with GONE so the row leaves no gap for it. A recycled
        // holder that hid its image for one person must be set back to VISIBLE when the next
        // person has a picture, which is why both branches are set.
        personViewHolder.personPhoto.setVisibility(person.picture == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }
}

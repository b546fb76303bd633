/*
 * Builds an upload payload of appointments from the local store, nesting presentations, modules,
 * slides and interactions under each appointment. The list constructor copies each stored
 * appointment's id and modified date. It then calls getAppointmentPresentationsForAppointment,
 * which looks up that appointment's presentations and, through the create helpers, converts stored
 * modules, slides and measures into the nested classes below. The module, slide and measure
 * lookups are all keyed by the appointment presentation id together with the appointment id.
 */
package com.fennero.core.serviceclient;

import com.fennero.core.utils.ITLog;

import core.client.entity.AppointmentPresentationManager;
import core.client.entity.Document;
import core.client.entity.MeasureManager;
import core.client.entity.ModuleManager;
import core.client.entity.Participant;
import core.client.entity.Presentation;
import core.client.entity.SlideManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SaveAppointmentDataRequest {

	/**
	 * Starts empty in the no-argument constructor, which the list constructor also calls first.
	 */
	public List<Appointment> Appointments;

	public SaveAppointmentDataRequest() {
		Appointments = new ArrayList<>();
	}

	/**
	 * A null list leaves Appointments empty. Only AppointmentId and ModifiedDate are copied from
	 * each stored appointment.
	 */
	public SaveAppointmentDataRequest(List<core.client.entity.Appointment> appointments) {
		this();

		if(appointments!=null){
			for(core.client.entity.Appointment appointment: appointments){
				Appointment newAppointment = new Appointment();
				newAppointment.AppointmentId = appointment.appointmentId;
				newAppointment.ModifiedDate = appointment.modifiedDtTm;
				Participant organizingParticipant= appointment.organizerParticipant;


				newAppointment.AppointmentPresentations = getAppointmentPresentationsForAppointment(newAppointment);

				Appointments.add(newAppointment);
			}
		}
	}

	/**
	 * For each stored appointment presentation, version, name, id and thumbnail name are filled
	 * only if the presentation row reads. Modules, slides and interactions are loaded in either
	 * case. A null manager result gives an empty list, and WasDeliveredOffline is always false
	 * here.
	 */
	public List<AppointmentPresentation> getAppointmentPresentationsForAppointment(Appointment appointment){
		List<AppointmentPresentation> ret = new ArrayList<>();
		List<core.client.entity.AppointmentPresentation> appointmentPresentations = AppointmentPresentationManager.getAppointmentPresentationsForAppointment(appointment.AppointmentId);
		if(appointmentPresentations !=null){
			for(core.client.entity.AppointmentPresentation appointmentPresentation: appointmentPresentations){
				Presentation presentation = new Presentation();
				presentation.presentationId = appointmentPresentation.presentationId;
				AppointmentPresentation newAppPres = new AppointmentPresentation();
				newAppPres.AppointmentPresentationId = appointmentPresentation.appointmentPresentationId;
				newAppPres.WasDeliveredOffline = false;

				if(presentation.read(null, null)){

					newAppPres.VersionNumber = presentation.version;
					newAppPres.PresentationName = presentation.name;
					newAppPres.PresentationId = presentation.presentationId;
					Document thumbDoc = new Document();
					thumbDoc.documentId = presentation.thumbnailDocumentId;
					// ThumbnailName stays null when the thumbnail document can't be read.
					if(thumbDoc.read(null,null))
						newAppPres.ThumbnailName = thumbDoc.name;
				}

					newAppPres.Modules = createModules(ModuleManager.getAllModulesForAppointmentPresentation(newAppPres.AppointmentPresentationId, appointment.AppointmentId));
					// All slides measured for this appointment presentation are loaded once, then
					// split among the modules below.
					List<core.client.entity.Slide> measuredSlides = SlideManager.getAllSlidesForAppointmentPresentation(newAppPres.AppointmentPresentationId, appointment.AppointmentId);
					for(Module module: newAppPres.Modules){
						// Each module gets only its own slides of those measured.
						List<core.client.entity.Slide> moduleSlides = new ArrayList<>();
						// Example: measured slides A and C in module M1 and B in M2 give M1 the
						// list A, C and M2 the list B. A slide whose module is not in Modules is
						// dropped.
						for(core.client.entity.Slide slide: measuredSlides){
							if(module.ModuleId.equals(slide.moduleId))
								moduleSlides.add(slide);
						}
						module.Slides = createSlides(moduleSlides);
						for(Slide slide: module.Slides){
							//retrieve all measures for appointmentId, presentationId, SlideId
							slide.Interactions = createInteractions(MeasureManager.getMeasuresForAppointmentAndPresentation(slide.SlideId, newAppPres.AppointmentPresentationId, appointment.AppointmentId));
							ITLog.d("", "");
						}
					}

				ret.add(newAppPres);

			}
		}

		return ret;
	}

	/**
	 * A null list gives an empty list, and the order of the measures is kept.
	 */
	public List<Interaction> createInteractions(List<core.client.entity.Measure> measures){
		List<Interaction> ret = new ArrayList<>();
		if(measures !=null) {
			for(core.client.entity.Measure measure: measures){
				ret.add(createInteraction(measure));
			}
		}
		return ret;
	}

	/**
	 * Returns null for a null measure. Sentiment is always 0, the measure id becomes
	 * AppointmentSlideInteractionId, and MeasureActivities stays empty.
	 */
	public Interaction createInteraction(core.client.entity.Measure measure){
		Interaction interaction = null;
		if(measure!=null){
			 interaction = new Interaction();
			 interaction.StartDateTime = measure.startDtTm;
			 interaction.Sentiment = 0;
			 interaction.IsActive = measure.isActive;
			 interaction.EndDateTime = measure.endDtTm;
			 interaction.AppointmentSlideInteractionId= measure.measureId;
		}
		return interaction;
	}

	/**
	 * A null list gives an empty list, and a null element becomes a null entry rather than being
	 * skipped.
	 */
	public List<Slide> createSlides(List<core.client.entity.Slide> slides){
		List<Slide> ret = new ArrayList<>();
		if(slides!=null){
			for(core.client.entity.Slide slide: slides){
				ret.add(createSlide(slide));
			}
		}
		return ret;
	}

	/**
	 * Returns null for null input. The thumbnail name comes from the slide's getThumbnailFile, and
	 * AppointmentSlideId and Interactions are left for the caller.
	 */
	public Slide createSlide(core.client.entity.Slide slide){
		Slide s = null;
		if(slide!=null){
			s = new Slide();
			s.SlideId = slide.slideId;
			s.ThumbnailName = slide.getThumbnailFile();
			s.ModifiedDate = slide.modifiedDtTm;
			s.IsActive = slide.isActive;
			s.Name = slide.name;
			s.Sequence = slide.sequence;

		}
		return s;
	}

	/**
	 * A null list gives an empty list, and null elements map to null entries.
	 */
	public List<Module> createModules(List<core.client.entity.Module> modules){
		List<Module> ret = new ArrayList<>();
		if(modules!=null){
			for(core.client.entity.Module module: modules){
				ret.add(createModule(module));
			}
		}
		return ret;
	}

	/**
	 * Returns null for null input. ThumbnailName is read through
	 * getAssociatedThumbnailDocument(null), AppointmentModuleId is not set, and the caller fills
	 * Slides later.
	 */
	public Module createModule(core.client.entity.Module module) {
		Module retModule = null;
		if(module!=null){
			retModule = new Module();
			retModule.ThumbnailName= module.getAssociatedThumbnailDocument(null).name;
			retModule.ModifiedDate = module.modifiedDtTm;
			retModule.IsActive = module.isActive;
			retModule.ModuleId = module.moduleId;
			retModule.Name = module.name;
			retModule.Sequence = module.sequence;
		}
		return retModule;
	}


	/**
	 * Representative names, StartDate and both flags are never set by this class, so they keep the
	 * defaults below.
	 */
	public static class Appointment {

		public String AppointmentId = null;

		public String RepresentativeFirstName= null;

		public String RepresentativeLastName = null;

		public Date ModifiedDate = null;

		public Date StartDate = null;

		public boolean IsActive = false;

		public boolean IsScheduledOnClientDevice = false;

		/**
		 * List fields start as empty lists, so any left unset are empty rather than null.
		 * AppointmentContacts and AppointmentNotes are never filled here.
		 */
		public List<AppointmentContact> AppointmentContacts = new ArrayList<>();

		public List<AppointmentNote> AppointmentNotes = new ArrayList<>();

		public List<AppointmentPresentation> AppointmentPresentations = new ArrayList<>();

	}

	/**
	 * AppointmentContact, AppointmentNote and MeasureActivity declare no fields, so their
	 * instances carry no data.
	 */
	public static class AppointmentContact {


	}

	public static class AppointmentNote {

	}

	/**
	 * IsActive, StartDate, EndDate, ModifiedDate and AppointmentId are not set by this class and
	 * keep these defaults.
	 */
	public static class AppointmentPresentation{

		public boolean IsActive = false;

		public long VersionNumber = 0;

		public String PresentationName = null;

		public Date StartDate = null;

		public String PresentationId = null;

		public Date EndDate = null;

		public String AppointmentPresentationId = null;

		public Date ModifiedDate = null;

		public String ThumbnailName = null;

		public String AppointmentId = null;

		public boolean WasDeliveredOffline = false;

		public List<Module> Modules = new ArrayList<>();
	}

	public static class Module {
		public String ThumbnailName = null;
		public String AppointmentModuleId = null;
		public Date ModifiedDate = null;
		public String Name = null;
		public boolean IsActive = false;
		public long Sequence = 0;
		public String ModuleId = null;
		public List<Slide> Slides = new ArrayList<>();
	}

	/**
	 * AppointmentSlideId is never set here, and Interactions is replaced with a new list for each
	 * slide.
	 */
	public static class Slide {
		public String SlideId = null;
		public String ThumbnailName = null;
		public Date ModifiedDate = null;
		public String Name = null;
		public String AppointmentSlideId = null;
		public boolean IsActive = false;
		public long Sequence = 0;

		public List<Interaction> Interactions = new ArrayList<>();
	}

	public static class Interaction {

		public Date StartDateTime = null;

		public int Sentiment =0;

		public boolean IsActive = false;

		public Date EndDateTime = null;

		public String AppointmentSlideInteractionId = null;

		public List<MeasureActivity> MeasureActivities = new ArrayList<>();
	}

	public static class MeasureActivity{

	}
}
